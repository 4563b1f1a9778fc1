package unnamed;

/** A constant argument value of an annotation. */
public class ConstantValue {
    public final Object value;

    public ConstantValue(Object value) {
        this.value = value;
    }

    // a constant for a plain value (primitive box or string), else null
    public static ConstantValue createConstant(ModuleRef module, Object value) {
        return value instanceof Number || value instanceof String || value instanceof Boolean || value instanceof Character
                ? new ConstantValue(value) : null;
    }
}
