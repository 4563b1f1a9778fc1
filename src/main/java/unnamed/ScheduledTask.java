/*
 * Defers a task on the owner's scheduler after a fixed delay. Mode 0 treats the task as a
 * Runnable; any other mode treats it as a Callable, and either way the Completer is passed along
 * to the wrapper.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTask implements FutureScheduler {
    public final long delay;
    public final int mode;
    public final TimeUnit unit;
    public final TaskRunner owner;
    public final Object task;

    public ScheduledTask(TaskRunner owner, Object task, long delay, TimeUnit unit, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.task = task;
        this.delay = delay;
        this.unit = unit;
    }

    @Override
    public final ScheduledFuture schedule(Completer completer) {
        switch (mode) {
            case 0: {
                // The task object must match the mode, or these casts throw ClassCastException.
                Runnable runnable = (Runnable) task;
                // Both branches use the same delay and unit and return the scheduler's
                // ScheduledFuture directly.
                return owner.scheduler.schedule(new ScheduledRunnable(owner, runnable, completer, 1), delay, unit);
            }
            default:
                Callable callable = (Callable) task;
                return owner.scheduler.schedule(new DeferredTask(owner, 0, callable, completer), delay, unit);
        }
    }
}
