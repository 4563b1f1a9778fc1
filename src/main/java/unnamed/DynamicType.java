/*
 * A FlexibleType built from two bounds, adding no behavior.
 */
package unnamed;

public final class DynamicType extends FlexibleType {
    public DynamicType(SimpleType lowerBound, SimpleType upperBound) {
        super(lowerBound, upperBound);
    }
}
