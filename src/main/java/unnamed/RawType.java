/*
 * A FlexibleType with lower and upper SimpleType bounds, adding no behavior.
 */
package unnamed;

public final class RawType extends FlexibleType {
    public RawType(SimpleType lowerBound, SimpleType upperBound) {
        super(lowerBound, upperBound);
    }
}
