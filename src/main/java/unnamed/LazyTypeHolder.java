/*
 * Holds a type reference and its attributes, and builds the Type only on the first getType call,
 * through a LazyInit bound to this holder. The kind reported is always A.
 */
package unnamed;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class LazyTypeHolder implements TypeHolder {

    public final Settings        settings;
    public final TypeRef         typeRef;
    public final Map             attributes;

    public final Lazy            lazyType;

    public LazyTypeHolder(
          Settings  settings,
            TypeRef typeRef,
                Map attributes
    ) {
        settings.getClass();
        typeRef.getClass();
        this.settings   = settings;
        this.typeRef    = typeRef;
        this.attributes = attributes;

        // The initializer captures this, so every field it might read has to be assigned before
        // this line. LazyThreadSafetyMode.PUBLICATION is passed to lazy.
        this.lazyType = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyInit(this, 4));
    }

    @Override
    public final Type getType() {
        // A null computed value fails here through getClass with NullPointerException, before the
        // cast.
        Object value = lazyType.getValue();
        value.getClass();
        return (Type) value;
    }

    @Override
    public final Kind getKind() {
        return Kind.A;
    }

    @Override
    public final TypeRef getTypeRef() {
        return typeRef;
    }

    @Override
    public final Map getAttributes() {
        return attributes;
    }
}
