/*
 * Throw helpers: a bare IllegalArgumentException, one whose message is the prefix then the value
 * (e.g. "bad: " and 3 give "bad: 3"), and NoSuchElementException.
 */
package unnamed;

public final class Failures {
    public static void fail() {
        throw new IllegalArgumentException();
    }

    public static void throwIllegalArgument(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    public static void throwNoSuchElement(String message) {
        throw new java.util.NoSuchElementException(message);
    }
}
