package unnamed;

import java.util.ListIterator;

// A list iterator that refuses remove.
public abstract class ListIteratorBase implements ListIterator {
    public ListIteratorBase(int flags) {}

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
