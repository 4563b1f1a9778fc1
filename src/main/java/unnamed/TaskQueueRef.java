package unnamed;

import java.util.concurrent.Executor;

/** A messenger task queue: a channel's incoming messages run on its executor. */
public final class TaskQueueRef implements Executor {
    private final Executor executor;

    public TaskQueueRef(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
