/*
 * Orders two Comparables with null before any non-null value and two nulls equal; otherwise it
 * returns left.compareTo(right).
 */
package unnamed;

public abstract class NullsFirstComparisons {

    public static int compareNullsFirst(Comparable left, Comparable right) {
        if (left == null) {
            return right == null ? 0 : -1;
        } else if (right == null) {
            return 1;
        } else {
            return left.compareTo(right);
        }
    }

}
