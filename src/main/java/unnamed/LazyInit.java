package unnamed;

import kotlin.jvm.functions.Function0;

// Deferred initializer; mode 4 (the one used) builds a LazyTypeHolder's type.
public final class LazyInit implements Function0 {
    private final Object owner;

    public LazyInit(Object owner, int mode) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        LazyTypeHolder holder = (LazyTypeHolder) owner;
        return new Type(holder.typeRef, holder.attributes);
    }
}
