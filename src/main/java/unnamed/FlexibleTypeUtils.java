/*
 * Returns a flexible type's upper bound; any other type is cast to SimpleType.
 */
package unnamed;

public final class FlexibleTypeUtils {
    public static SimpleType upperIfFlexible(UnwrappedType type) {
        return type instanceof FlexibleType flexible ? flexible.upperBound : (SimpleType) type;
    }
}
