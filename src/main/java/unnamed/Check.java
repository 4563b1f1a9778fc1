package unnamed;

/** Precondition failures; an instance is an event of the given kind handed to listeners. */
public final class Check {
    public final int kind;

    public Check(int kind) {
        this.kind = kind;
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
