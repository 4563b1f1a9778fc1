package unnamed;

// Stand-in for the task type of Google Play services: an operation that completes later.
public abstract class PendingTask {
}
