/*
 * Array constant that keeps its values together with an extra type reference.
 */
package unnamed;

import java.util.List;

public final class TypedArrayConstant extends ConstantValue {
    public final TypeRef type;

    public TypedArrayConstant(List values, TypeRef type) {
        super(values);
        this.type = type;
    }
}
