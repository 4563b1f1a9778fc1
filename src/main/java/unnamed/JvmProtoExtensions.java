/*
 * Exposes a single constant object whose value is the string "isRaw".
 */
package unnamed;

public final class JvmProtoExtensions {
    public static final Object isRaw = "isRaw";
}
