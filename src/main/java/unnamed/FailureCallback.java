/*
 * Adapts an exception consumer to the callback. Each exception becomes error code "error", with
 * the exception's toString as message and null details.
 */
package unnamed;

import java.util.function.Consumer;

public final class FailureCallback implements Consumer<Exception> {
    private final CompletableCallback callback;

    public FailureCallback(CompletableCallback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public void accept(Exception error) {
        callback.error("error", error.toString(), null);
    }
}
