package unnamed;

import java.util.Collection;
import java.util.List;

// A class, a type parameter (which is its own TypeParameterMarker, its supertypes the upper bounds),
// an intersection of its supertypes, or an error.
public class TypeConstructor implements TypeConstructorMarker, TypeParameterMarker {
    public static final int CLASS = 1, INLINE = 2, PARAMETER = 4, INTERSECTION = 8, ERROR = 16;
    public final String name;
    public final int flags;
    public final Variance variance;
    public final List<TypeConstructor> parameters;
    public final Collection<KotlinType> supertypes;

    public TypeConstructor(String name, int flags, Variance variance, List<TypeConstructor> parameters, Collection<KotlinType> supertypes) {
        this.name = name;
        this.flags = flags;
        this.variance = variance;
        this.parameters = parameters;
        this.supertypes = supertypes;
    }

    @Override
    public Variance getVariance() {
        return variance;
    }

    // Intersections over the same set of types are equal; any other constructor only to itself.
    @Override
    public boolean equals(Object o) {
        return this == o || (flags & INTERSECTION) != 0 && o instanceof TypeConstructor c && (c.flags & INTERSECTION) != 0
                && supertypes.equals(c.supertypes);
    }

    @Override
    public int hashCode() {
        return (flags & INTERSECTION) != 0 ? supertypes.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
