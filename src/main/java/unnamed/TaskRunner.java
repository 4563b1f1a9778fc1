package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

// Runs tasks now on its executor, or later through its scheduler.
public class TaskRunner {
    public final ExecutorService executor;
    public final ScheduledExecutorService scheduler;

    public TaskRunner(ExecutorService executor, ScheduledExecutorService scheduler) {
        this.executor = executor;
        this.scheduler = scheduler;
    }
}
