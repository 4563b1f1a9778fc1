package unnamed;

// Stand-in for an encoder's error.
public final class EncodeFailure extends Exception {
    public EncodeFailure(String message) {
        super(message);
    }
}
