/*
 * Abstract Map.Entry base; subclasses supply the key and value access.
 */
package unnamed;

import java.util.Map;

public abstract class BaseEntry implements Map.Entry {
    public BaseEntry(int flags, boolean mutable) {}
}
