/*
 * Equal bounds collapse to the lower bound; otherwise both are wrapped in a FlexibleType.
 */
package unnamed;

public final class FlexibleTypeFactory {
    public static UnwrappedType flexibleType(SimpleType lowerBound, SimpleType upperBound) {
        return lowerBound.equals(upperBound) ? lowerBound : new FlexibleType(lowerBound, upperBound);
    }
}
