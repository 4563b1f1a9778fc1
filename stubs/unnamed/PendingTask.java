// Stand-in for the task type of Google Play services: an operation that completes later.
package unnamed;

public abstract class PendingTask {
}
