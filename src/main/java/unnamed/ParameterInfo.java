package unnamed;

/**
 * A name and type pair, where getType mirrors the type() accessor.
 */
public record ParameterInfo(SimpleName name, TypeRef type) {
    public TypeRef getType() {
        return type;
    }
}
