package unnamed;

import java.util.Map;

// A type built from its reference and attributes.
public final class Type {
    public final TypeRef ref;
    public final Map attributes;

    public Type(TypeRef ref, Map attributes) {
        this.ref = ref;
        this.attributes = attributes;
    }
}
