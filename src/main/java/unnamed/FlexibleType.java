/*
 * A type ranging between two simple bounds, printed as (lower..upper).
 */
package unnamed;

// (lower..upper); its constructor, arguments and nullability are the lower bound's.
public class FlexibleType extends UnwrappedType {
    public final SimpleType lowerBound;
    public final SimpleType upperBound;

    public FlexibleType(SimpleType lowerBound, SimpleType upperBound) {
        super(lowerBound.constructor, lowerBound.arguments, lowerBound.nullable);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    @Override
    public boolean equals(Object o) {
        // The upper bound is compared too, because the inherited fields reflect only the lower
        // bound. For example, (A..B) and (A..C) differ even though their lower bounds agree.
        return super.equals(o) && upperBound.equals(((FlexibleType) o).upperBound);
    }

    @Override
    public String toString() {
        return "(" + lowerBound + ".." + upperBound + ")";
    }
}
