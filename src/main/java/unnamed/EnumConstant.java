/*
 * A constant whose value is the entry name, paired with the identifier of its enum class.
 */
package unnamed;

public final class EnumConstant extends ConstantValue {
    public final ClassIdentifier enumClass;

    public EnumConstant(ClassIdentifier enumClass, SimpleName entry) {
        super(entry);
        this.enumClass = enumClass;
    }
}
