package unnamed;

import java.util.List;

// Stands for a type variable that inference has not fixed yet.
public final class StubType extends SimpleType {
    public StubType(TypeConstructor variable, boolean nullable) {
        super(variable, List.of(), nullable);
    }

    @Override
    public SimpleType withNullable(boolean nullable) {
        return new StubType(constructor, nullable);
    }
}
