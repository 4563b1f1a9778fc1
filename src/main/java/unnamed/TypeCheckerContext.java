/*
 * Operations a type checker needs on rigid types: a supertype policy, matching supertypes and
 * capture from arguments, plus checks and notes that return nothing.
 */
package unnamed;

import java.util.Set;

public interface TypeCheckerContext {
    SupertypesPolicy substitutionSupertypePolicy(RigidTypeMarker type);
    Set correspondingSupertypes(RigidTypeMarker type);
    SimpleType captureFromArguments(RigidTypeMarker type, CaptureStatus status);
    void ensureSimpleType(RigidTypeMarker type);
    void ensureRigidType(RigidTypeMarker type);
    void noteTypeConstructor(RigidTypeMarker type, TypeConstructorMarker constructor);
    void inspectFlexibleType(TypeMarker type);
}
