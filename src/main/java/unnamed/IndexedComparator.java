package unnamed;

import java.util.Comparator;

/** Kind 3: orders CallbackPairs by their first value, nulls first. */
public final class IndexedComparator implements Comparator<CallbackPair> {
    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(CallbackPair left, CallbackPair right) {
        return NullsFirstComparisons.compareNullsFirst((Comparable) left.first, (Comparable) right.first);
    }
}
