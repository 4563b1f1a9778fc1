/*
 * Always throws IllegalStateException joining message and class, e.g. "bad, X".
 */
package unnamed;

public final class ErrorMessages {
    public static void failWith(CharSequence message, Object kClass) {
        throw new IllegalStateException(message + ", " + kClass);
    }
}
