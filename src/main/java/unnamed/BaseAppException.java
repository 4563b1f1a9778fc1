/*
 * A checked exception base that takes a message, a cause, or both, and passes them straight to
 * Exception.
 */
package unnamed;

public class BaseAppException extends Exception {
    public BaseAppException(String message) {
        super(message);
    }

    public BaseAppException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseAppException(Throwable cause) {
        super(cause);
    }
}
