/*
 * A raw HashMap whose only constructor sets the initial capacity.
 */
package unnamed;

import java.util.HashMap;

public final class SmallMap extends HashMap {
    public SmallMap(int capacity) {
        super(capacity);
    }
}
