/*
 * Wraps a ClassLiteralWrapper as a ConstantValue for annotation arguments.
 */
package unnamed;

public final class ClassLiteralConstant extends ConstantValue {
    public ClassLiteralConstant(ClassLiteralWrapper literal) {
        super(literal);
    }
}
