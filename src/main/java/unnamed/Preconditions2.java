package unnamed;

import java.util.NoSuchElementException;

public final class Preconditions2 {
    public static void fail() {
        throw new IllegalArgumentException();
    }

    public static void throwNoSuchElement(String message) {
        throw new NoSuchElementException(message);
    }

    public static void throwIllegalArgument(String value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }
}
