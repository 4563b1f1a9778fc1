/*
 * A SimpleType with no type arguments. Its withNullable always builds a new instance, even when
 * the nullability is unchanged, unlike SimpleType's.
 */
package unnamed;

import java.util.List;

public final class OldCapturedType extends SimpleType {
    public OldCapturedType(TypeConstructor constructor, boolean nullable) {
        super(constructor, List.of(), nullable);
    }

    @Override
    public SimpleType withNullable(boolean nullable) {
        return new OldCapturedType(constructor, nullable);
    }
}
