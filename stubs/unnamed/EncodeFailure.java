// Stand-in for an encoder's error.
package unnamed;

public final class EncodeFailure extends Exception {
    public EncodeFailure(String message) {
        super(message);
    }
}
