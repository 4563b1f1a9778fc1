/*
 * Shows a CompactMap's alternating key/value array as a read-only list with one immutable entry
 * per pair. Each get builds a new entry.
 */
package unnamed;

import java.util.AbstractMap;

import com.google.common.base.Preconditions;

public final class CompactMapEntryList extends IndexedImmutableList {
    public final CompactMap storage;

    public CompactMapEntryList(CompactMap storage) {
        super(0);
        this.storage = storage;
    }

    @Override
    public final int size() {
        return this.storage.size;
    }

    @Override
    public final Object get(int index) {
        CompactMap map = this.storage;
        Preconditions.checkElementIndex(index, map.size);
        // Pair i starts at slot 2i, so index 3 reads the key at slot 6 and the value at slot 7.
        int keyIndex = index + index;
        Object[] keysAndValues = map.keysAndValues;
        Object key = keysAndValues[keyIndex];
        // getClass on a null key or value throws NullPointerException before any entry is built.
        key.getClass();
        Object value = keysAndValues[keyIndex + 1];
        value.getClass();
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }
}
