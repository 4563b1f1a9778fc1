/*
 * An unchecked exception built only from a cause, whose toString becomes the message.
 */
package unnamed;

public class CredentialParseException extends RuntimeException {
    public CredentialParseException(Throwable cause) {
        super(cause);
    }
}
