/*
 * Combines a constructor, a list of argument projections and a nullability flag, and prints them
 * in Kotlin type syntax.
 */
package unnamed;

import java.util.List;
import java.util.stream.Collectors;

// A rigid type; over a NewCapturedTypeConstructor it is a captured type.
public class SimpleType extends UnwrappedType implements CapturedTypeMarker, TypeArgumentListMarker {
    public SimpleType(TypeConstructor constructor, List<TypeProjection> arguments, boolean nullable) {
        super(constructor, arguments, nullable);
    }

    public SimpleType withNullable(boolean nullable) {
        // Returns this when the nullability already matches, so no copy is made.
        return nullable == this.nullable ? this : new SimpleType(constructor, arguments, nullable);
    }

    @Override
    public String toString() {
        String args = arguments.stream().map(String::valueOf).collect(Collectors.joining(", ", "<", ">"));
        // A nullable List with the one argument String prints as List<String>?. With no arguments,
        // the "<>" built above is dropped.
        return constructor.name + (arguments.isEmpty() ? "" : args) + (nullable ? "?" : "");
    }
}
