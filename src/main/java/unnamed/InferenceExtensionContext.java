/*
 * Operations that build and reshape types: making a flexible type from two bounds, switching
 * nullability, and reading a flexible type's upper or lower bound.
 */
package unnamed;

public interface InferenceExtensionContext {
    UnwrappedType createFlexibleType(SimpleTypeMarker lowerBound, SimpleTypeMarker upperBound);
    TypeMarker makeDefinitelyNotNullOrNotNull(TypeMarker type);
    SimpleType withNullable(RigidTypeMarker type);
    SimpleType withNotNullable(RigidTypeMarker type);
    SimpleType asSimpleTypeOf(KotlinType type);
    SimpleType upperBoundOf(FlexibleType type);
    SimpleType lowerBoundOf(FlexibleType type);
}
