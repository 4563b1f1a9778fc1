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
    public final Object get(int i) {
        CompactMap map = this.storage;
        Preconditions.checkElementIndex(i, map.size);
        int i2 = i + i;
        Object[] objArr = map.keysAndValues;
        Object key = objArr[i2];
        key.getClass();
        Object value = objArr[i2 + 1];
        value.getClass();
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }
}
