/*
 * Base for types built from a constructor, argument projections and a nullability flag. Two
 * instances are equal only when their runtime classes match exactly and all three parts are equal.
 * hashCode mixes the same three parts, so it stays consistent with equals.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public abstract class KotlinType implements TypeMarker {
    public final TypeConstructor constructor;
    public final List<TypeProjection> arguments;
    public final boolean nullable;

    protected KotlinType(TypeConstructor constructor, List<TypeProjection> arguments, boolean nullable) {
        this.constructor = constructor;
        this.arguments = arguments;
        this.nullable = nullable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KotlinType type && o.getClass() == getClass() && constructor.equals(type.constructor)
                && arguments.equals(type.arguments) && nullable == type.nullable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(constructor, arguments, nullable);
    }
}
