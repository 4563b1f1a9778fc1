/*
 * set and setException make Guava's protected AbstractFuture methods public. Only the first
 * completion takes effect, and later calls return false.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

// A future completed from outside with a value or a failure.
public class ResultCompleter extends AbstractFuture<Object> implements Completer<Object> {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return super.setException(error);
    }

    public boolean setCancelled() {
        // cancel(false) does not interrupt a computation that is already running.
        return cancel(false);
    }

    /**
     * complete and fail drop the boolean that reports whether the completion took effect.
     */
    public void complete(Object value) {
        set(value);
    }

    public void fail(Throwable error) {
        setException(error);
    }
}
