/*
 * Consumer that reports the fixed string "success" to the wrapped callback on each accept,
 * whatever result arrives.
 */
package unnamed;

import java.util.function.Consumer;

public final class SuccessCallback implements Consumer<Object> {
    private final CompletableCallback callback;

    public SuccessCallback(CompletableCallback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public void accept(Object result) {
        callback.success("success");
    }
}
