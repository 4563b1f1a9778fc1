package unnamed;

import java.util.Set;

// A serialized type, reduced to the extensions it carries.
public final class TypeProto {
    private final Set<Object> extensions;

    public TypeProto(Object... extensions) {
        this.extensions = Set.of(extensions);
    }

    public boolean hasExtension(Object extension) {
        return extensions.contains(extension);
    }
}
