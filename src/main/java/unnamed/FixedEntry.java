/*
 * Map entry pairing a fixed key with an EntryValue. It passes 2 and false to BaseEntry and rejects
 * setValue with UnsupportedOperationException, so the pair cannot be changed through the entry.
 */
package unnamed;

import java.io.Serializable;

public final class FixedEntry extends BaseEntry implements Serializable {
    public final Object key;
    public final EntryValue value;

    public FixedEntry(Object key, EntryValue value) {
        super(2, false);
        this.key = key;
        this.value = value;
    }

    public final Object getKey() {
        return this.key;
    }

    public final Object getValue() {
        return this.value;
    }

    public final Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }
}
