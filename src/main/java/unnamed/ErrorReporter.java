/*
 * Reporter contract; the static report always throws IllegalStateException with the message.
 */
package unnamed;

public interface ErrorReporter {
    void report(Object error);

    static void report(String message) {
        throw new IllegalStateException(message);
    }
}
