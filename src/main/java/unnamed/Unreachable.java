package unnamed;

import java.util.NoSuchElementException;

public final class Unreachable {
    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
