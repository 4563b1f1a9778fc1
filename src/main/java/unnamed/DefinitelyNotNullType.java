package unnamed;

// T & Any: never nullable; asking for the nullable form gives the original made nullable.
public final class DefinitelyNotNullType extends SimpleType {
    public final SimpleType original;

    public DefinitelyNotNullType(SimpleType original) {
        super(original.constructor, original.arguments, false);
        this.original = original;
    }

    @Override
    public SimpleType withNullable(boolean nullable) {
        return nullable ? original.withNullable(true) : this;
    }

    @Override
    public String toString() {
        return original + " & Any";
    }
}
