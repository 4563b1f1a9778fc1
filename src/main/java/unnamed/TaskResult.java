package unnamed;

// The outcome of an asynchronous task: failed with its error, or not.
public class TaskResult {
    public final boolean failed;
    public final Throwable error;

    public TaskResult(boolean failed, Throwable error) {
        this.failed = failed;
        this.error = error;
    }
}
