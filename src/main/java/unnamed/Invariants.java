/*
 * Throws IllegalStateException with the given message whenever fail is called.
 */
package unnamed;

public final class Invariants {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
