/*
 * Abstract KotlinType subclass whose constructor only passes the constructor, arguments and
 * nullability up to the superclass.
 */
package unnamed;

import java.util.List;

public abstract class UnwrappedType extends KotlinType {
    protected UnwrappedType(TypeConstructor constructor, List<TypeProjection> arguments, boolean nullable) {
        super(constructor, arguments, nullable);
    }
}
