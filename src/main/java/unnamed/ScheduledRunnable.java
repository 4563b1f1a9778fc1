package unnamed;

import java.util.concurrent.Executors;

/** Kind 1: runs the task when its time comes and completes the completer with null, or with the task's failure. */
public final class ScheduledRunnable implements Runnable {
    public final TaskRunner owner;
    public final Runnable task;
    public final Completer completer;
    public final int kind;

    public ScheduledRunnable(TaskRunner owner, Runnable task, Completer completer, int kind) {
        this.owner = owner;
        this.task = task;
        this.completer = completer;
        this.kind = kind;
    }

    @Override
    public void run() {
        new Task(kind, Executors.callable(task), (ResultCompleter) completer).run();
    }
}
