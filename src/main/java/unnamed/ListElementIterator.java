/*
 * A read-only, two-way list iterator over an ElementList. It moves a cursor between 0 and the list
 * size, which is fixed when the iterator is built, and fetches each element with get.
 */
package unnamed;

import java.util.ListIterator;

import com.google.common.base.Preconditions;

public final class ListElementIterator extends ListIteratorBase implements ListIterator {

    public final ElementList list;

    /**
     * The size is read once in the constructor. Later changes to the list do not move the bounds
     * that hasNext and hasPrevious check.
     */
    public final int     size;
    public       int     cursor;

    public ListElementIterator(
        ElementList list,
                int     index
    ) {
        super(8);
        final int size = list.size();
        {
            // An index equal to size is allowed. It starts the cursor after the last element, so
            // only previous can return anything.
            if (index < 0  ||  index > size) {
                Preconditions.checkPositionIndex(index, size, "index");
                throw null;
            }
        }
        this.size   = size;
        this.cursor = index;
        this.list   = list;
    }

    public final Object elementAt(int index) {
        return list.get(index);
    }

    @Override
    public final boolean  hasNext ()      { return cursor < size; }
    @Override
    public final boolean  hasPrevious()   { return cursor > 0; }
    @Override
    public final int      nextIndex()     { return cursor; }
    @Override
    public final int      previousIndex() { return cursor - 1; }

    @Override
    public final Object next() {
        // next reads at the cursor and then advances, while previous moves back first. So a call
        // to next followed by previous returns the same element.
        if (hasNext()) return elementAt(cursor++);
        else Unreachable.throwNoSuchElement();
        return null;
    }
    @Override
    public final Object previous() {
        if (hasPrevious()) return elementAt(--cursor);
        else Unreachable.throwNoSuchElement();
        return null;
    }

    @Override
    public final void add(Object element) { throw new UnsupportedOperationException(); }
    @Override
    public final void set(Object element) { throw new UnsupportedOperationException(); }
}
