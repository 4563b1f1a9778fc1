/*
 * A final exception type that passes a message, a cause or both to the matching BaseAppException
 * constructor.
 */
package unnamed;

public final class AppException extends BaseAppException {
    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
