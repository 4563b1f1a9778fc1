// Stand-in for Google Play services' task: it completes once, with a result or an exception, and tells each listener.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class TaskImpl extends PendingTask {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean done;
    private Object result;
    private Exception error;

    /**
     * Completing twice overwrites the state, whereas Play services throws on a second completion.
     */
    public synchronized void complete(Object value) {
        result = value;
        finish();
    }

    public synchronized void fail(Exception exception) {
        error = exception;
        finish();
    }

    private void finish() {
        done = true;
        listeners.forEach(Runnable::run);
        listeners.clear();
    }

    public TaskImpl addSuccessListener(Executor executor, Consumer<Object> listener) {
        return listen(() -> {
            if (error == null) {
                executor.execute(() -> listener.accept(result));
            }
        });
    }

    /**
     * Calls back on the completing thread, not on the main thread as Play services does.
     */
    public TaskImpl addFailureListener(Consumer<Exception> listener) {
        return listen(() -> {
            if (error != null) {
                listener.accept(error);
            }
        });
    }

    private synchronized TaskImpl listen(Runnable listener) {
        if (done) {
            listener.run();
        } else {
            listeners.add(listener);
        }
        return this;
    }
}
