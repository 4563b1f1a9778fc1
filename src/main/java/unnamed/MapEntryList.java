/*
 * Read-only list view of a CompactImmutableMap's entries, built on demand from its interleaved
 * key-value array.
 */
package unnamed;

import java.util.AbstractMap;

import com.google.common.base.Preconditions;

public final class MapEntryList extends ImmutableListBase {
    public final CompactImmutableMap map;

    public MapEntryList(CompactImmutableMap source) {
        super(2);
        this.map = source;
    }

    @Override
    public final Object get(int index) {
        CompactImmutableMap source = this.map;
        // Bounds are the map's entry count, not the array length, which holds twice as many slots.
        Preconditions.checkElementIndex(index, source.size);
        Object[] keysAndValues = source.keysAndValues;
        // Keys and values alternate in the backing array.
        int keyIndex = index + index;
        Object key = keysAndValues[keyIndex];
        // getClass serves as a null check on both key and value, so a null slot throws
        // NullPointerException.
        key.getClass();
        Object value = keysAndValues[keyIndex + 1];
        value.getClass();
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return this.map.size;
    }
}
