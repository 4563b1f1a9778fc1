package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Turns a supertype into a subtype's terms: its lower bound, with the subtype's arguments put in
// for the parameters (an empty substitution only takes the lower bound).
public final class SupertypesPolicy {
    public final Map<TypeConstructor, TypeProjection> substitution;

    public SupertypesPolicy(Map<TypeConstructor, TypeProjection> substitution) {
        this.substitution = substitution;
    }

    public SimpleType transformType(KotlinType type) {
        SimpleType lower = type instanceof FlexibleType flexible ? flexible.lowerBound : (SimpleType) type;
        List<TypeProjection> arguments = new ArrayList<>();
        for (TypeProjection argument : lower.arguments) {
            TypeProjection replaced = argument.star() ? argument : substitution.get(argument.type().constructor);
            arguments.add(replaced != null ? replaced : new TypeProjection(argument.variance(), transformType(argument.type()), false));
        }
        return new SimpleType(lower.constructor, arguments, lower.nullable);
    }
}
