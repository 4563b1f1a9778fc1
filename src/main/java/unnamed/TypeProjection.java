package unnamed;

// A type argument: a type with its variance, or a star whose type is the parameter's bound.
public record TypeProjection(Variance variance, KotlinType type, boolean star) implements TypeArgumentMarker {
    @Override
    public String toString() {
        return star ? "*" : (variance == Variance.IN_VARIANCE ? "in " : variance == Variance.OUT_VARIANCE ? "out " : "") + type;
    }
}
