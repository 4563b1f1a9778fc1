/*
 * Schedules a completer and returns the resulting ScheduledFuture.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public interface FutureScheduler {
    ScheduledFuture schedule(Completer completer);
}
