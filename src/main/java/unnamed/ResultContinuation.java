/*
 * Given a ResultTask, returns whatever value the continuation derives from it.
 */
package unnamed;

public interface ResultContinuation {
    Object then(ResultTask task);
}
