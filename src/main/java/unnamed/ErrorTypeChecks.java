/*
 * A type is an error when its constructor carries the ERROR flag; a flexible type is one when
 * either bound is.
 */
package unnamed;

public final class ErrorTypeChecks {
    public static boolean isError(KotlinType type) {
        if (type instanceof FlexibleType flexible) {
            return isError(flexible.lowerBound) || isError(flexible.upperBound);
        }
        return (type.constructor.flags & TypeConstructor.ERROR) != 0;
    }
}
