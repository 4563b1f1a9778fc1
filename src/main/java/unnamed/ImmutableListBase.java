package unnamed;

import java.util.AbstractList;

// A list whose mutators throw UnsupportedOperationException (AbstractList's defaults).
public abstract class ImmutableListBase extends AbstractList {
    public ImmutableListBase(int flags) {}
}
