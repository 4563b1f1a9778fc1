/*
 * Consumer that passes each accepted result unchanged to a SuccessCallback, which then reports its
 * own success.
 */
package unnamed;

import java.util.function.Consumer;

public final class SuccessListenerAdapter implements Consumer<Object> {
    private final SuccessCallback callback;

    public SuccessListenerAdapter(SuccessCallback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public void accept(Object result) {
        callback.accept(result);
    }
}
