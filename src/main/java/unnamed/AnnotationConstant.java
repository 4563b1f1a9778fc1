/*
 * Wraps one collected annotation as a ConstantValue, the form Aggregate adds to an array's list.
 */
package unnamed;

public final class AnnotationConstant extends ConstantValue {
    public AnnotationConstant(Object annotation) {
        super(annotation);
    }
}
