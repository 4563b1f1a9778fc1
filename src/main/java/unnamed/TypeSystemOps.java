/*
 * Static bridge between the type-system marker interfaces and this package's concrete classes.
 * Most methods cast a marker to SimpleType, KotlinType, TypeConstructor, TypeProjection or
 * NewCapturedTypeConstructor and read one field, so a marker of another class throws
 * ClassCastException, while the as* lookups return null on a mismatch. Constructor kinds are bits
 * in TypeConstructor.flags, tested through has. captureFromArguments,
 * makeDefinitelyNotNullOrNotNull and correspondingSupertypes build new types; the last walks
 * supertypes breadth-first, rewriting each level through substitutionSupertypePolicy.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// The type-system answers KotlinTypeContext hands on, computed over the small model of this package.
final class TypeSystemOps {
    static SimpleType asSimpleType(TypeMarker type) {
        return type instanceof SimpleType simple ? simple : null;
    }

    static FlexibleType asFlexibleType(TypeMarker type) {
        return type instanceof FlexibleType flexible ? flexible : null;
    }

    static DynamicType asDynamicType(TypeMarker type) {
        return type instanceof DynamicType dynamic ? dynamic : null;
    }

    /**
     * Plain cast, unlike the lookups above: a marker that is not an UnwrappedType throws
     * ClassCastException instead of giving null.
     */
    static UnwrappedType asUnwrappedType(TypeMarker type) {
        return (UnwrappedType) type;
    }

    static DefinitelyNotNullType asDefinitelyNotNullType(RigidTypeMarker type) {
        return type instanceof DefinitelyNotNullType notNull ? notNull : null;
    }

    static CapturedTypeMarker asCapturedType(TypeSystemContext context, SimpleTypeMarker type) {
        // An OldCapturedType short-circuits the test; any other marker is cast to SimpleType to
        // check for a captured constructor, so a non-simple marker throws rather than returning
        // null.
        return type instanceof OldCapturedType || ((SimpleType) type).constructor instanceof NewCapturedTypeConstructor ? (SimpleType) type : null;
    }

    static TypeArgumentListMarker asArgumentList(RigidTypeMarker type) {
        return (SimpleType) type;
    }

    static SimpleType upperBound(FlexibleType type) {
        return type.upperBound;
    }

    static SimpleType lowerBound(FlexibleType type) {
        return type.lowerBound;
    }

    static boolean isErrorType(TypeMarker type) {
        return ErrorTypeChecks.isError((KotlinType) type);
    }

    static boolean isMarkedNullable(TypeMarker type) {
        return ((KotlinType) type).nullable;
    }

    static boolean isMarkedNullableRigid(RigidTypeMarker type) {
        return isMarkedNullable(type);
    }

    static SimpleType withNullability(RigidTypeMarker type, boolean nullable) {
        return ((SimpleType) type).withNullable(nullable);
    }

    static TypeConstructor typeConstructor(RigidTypeMarker type) {
        return ((KotlinType) type).constructor;
    }

    static void ensureSimpleType(RigidTypeMarker type) {
        if (!(type instanceof SimpleType)) {
            throw new IllegalStateException("Not a simple type: " + type);
        }
    }

    /**
     * Rigid here means simple: the check is the simple-type check, so any other rigid marker
     * throws IllegalStateException.
     */
    static void ensureRigidType(RigidTypeMarker type) {
        ensureSimpleType(type);
    }

    static int argumentsCount(TypeMarker type) {
        return ((KotlinType) type).arguments.size();
    }

    static TypeArgumentMarker getArgument(TypeMarker type, int index) {
        return ((KotlinType) type).arguments.get(index);
    }

    /**
     * Compares the two argument lists by reference, not by content: two types built with equal but
     * separate lists give false.
     */
    static boolean identicalArguments(RigidTypeMarker first, RigidTypeMarker second) {
        return ((KotlinType) first).arguments == ((KotlinType) second).arguments;
    }

    static boolean isStarProjection(TypeArgumentMarker argument) {
        return ((TypeProjection) argument).star();
    }

    static TypeVariance getVariance(TypeArgumentMarker argument) {
        return VarianceConverter.convert(((TypeProjection) argument).variance());
    }

    static UnwrappedType getType(TypeSystemContext context, TypeArgumentMarker argument) {
        return (UnwrappedType) ((TypeProjection) argument).type();
    }

    static int parametersCount(TypeConstructorMarker constructor) {
        return ((TypeConstructor) constructor).parameters.size();
    }

    static TypeParameterMarker getParameter(TypeConstructorMarker constructor, int index) {
        return ((TypeConstructor) constructor).parameters.get(index);
    }

    static Collection supertypes(TypeConstructorMarker constructor) {
        return ((TypeConstructor) constructor).supertypes;
    }

    static boolean isDenotable(TypeConstructorMarker constructor) {
        return !(constructor instanceof NewCapturedTypeConstructor) && !isIntersection(constructor);
    }

    static boolean isIntersection(TypeConstructorMarker constructor) {
        return has(constructor, TypeConstructor.INTERSECTION);
    }

    static boolean isClassTypeConstructor(TypeConstructorMarker constructor) {
        return has(constructor, TypeConstructor.CLASS);
    }

    /**
     * True when either bit is set, since has tests for any of the given bits, so a parameter
     * constructor passes as well as a class constructor.
     */
    static boolean isClassifierConstructor(TypeConstructorMarker constructor) {
        return has(constructor, TypeConstructor.CLASS | TypeConstructor.PARAMETER);
    }

    static boolean isInlineClass(TypeConstructorMarker constructor) {
        return has(constructor, TypeConstructor.INLINE);
    }

    /**
     * The class bit is checked first, so a parameter constructor carrying this name does not count
     * as Any.
     */
    static boolean isAnyConstructor(TypeConstructorMarker constructor) {
        return isClassTypeConstructor(constructor) && ((TypeConstructor) constructor).name.equals("kotlin.Any");
    }

    static boolean isNothingConstructor(TypeConstructorMarker constructor) {
        return isClassTypeConstructor(constructor) && ((TypeConstructor) constructor).name.equals("kotlin.Nothing");
    }

    static boolean areEqualTypeConstructors(TypeConstructorMarker first, TypeConstructorMarker second) {
        return first.equals(second);
    }

    private static boolean has(TypeConstructorMarker constructor, int flags) {
        return (((TypeConstructor) constructor).flags & flags) != 0;
    }

    // True when an upper bound of the parameter names the constructor among its arguments, as in T : Comparable<T>.
    static boolean hasRecursiveBounds(TypeParameterMarker parameter, TypeConstructorMarker constructor) {
        // The parameter is cast to TypeConstructor and its supertypes serve as the upper bounds;
        // only their arguments are searched, so a bound's own constructor is never compared.
        for (KotlinType bound : ((TypeConstructor) parameter).supertypes) {
            if (mentions(bound, constructor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first through non-star arguments: for bound Comparable<List<T>> and constructor T,
     * List is no match, the recursion into List<T> finds T, and the result is true. Star arguments
     * are skipped and their types never read.
     */
    private static boolean mentions(KotlinType type, TypeConstructorMarker constructor) {
        for (TypeProjection argument : type.arguments) {
            if (!argument.star() && (argument.type().constructor.equals(constructor) || mentions(argument.type(), constructor))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws ClassCastException when the type is not simple or its constructor is not a
     * NewCapturedTypeConstructor.
     */
    private static NewCapturedTypeConstructor captured(CapturedTypeMarker type) {
        return (NewCapturedTypeConstructor) ((SimpleType) type).constructor;
    }

    static CaptureStatus captureStatus(CapturedTypeMarker type) {
        return captured(type).status;
    }

    static UnwrappedType lowerType(CapturedTypeMarker type) {
        return captured(type).lowerType;
    }

    static NewCapturedTypeConstructor capturedTypeConstructor(CapturedTypeMarker type) {
        return captured(type);
    }

    // A captured type made definitely not null; the cast refuses any other type.
    static boolean isProjectionNotNull(CapturedTypeMarker type) {
        captured(type);
        // True only for the DefinitelyNotNullType wrapper; a captured type that is merely not
        // nullable still gives false.
        return type instanceof DefinitelyNotNullType;
    }

    static TypeArgumentMarker projection(CapturedTypeConstructorMarker constructor) {
        return ((NewCapturedTypeConstructor) constructor).projection;
    }

    // Each in, out or star argument becomes an invariant captured type; null when all are invariant.
    static SimpleType captureFromArguments(RigidTypeMarker type, CaptureStatus status) {
        SimpleType simple = (SimpleType) type;
        ArgumentList arguments = new ArgumentList();
        boolean captured = false;
        // Arguments are matched to the constructor's parameters by index, so there must be at
        // least as many parameters as arguments.
        for (int i = 0; i < simple.arguments.size(); i++) {
            TypeProjection argument = simple.arguments.get(i);
            // Copied so that adding an argument type below extends only this captured type's
            // bounds and leaves the parameter's own list unchanged.
            List<KotlinType> supertypes = new ArrayList<>(simple.constructor.parameters.get(i).supertypes);
            UnwrappedType lowerType = null;
            // Case 1 keeps the argument as it is, case 2 makes the argument type the captured
            // type's lower type, and case 3 adds it to the upper bounds; a star maps to 0, matches
            // no case and is captured with the declared bounds alone.
            switch (argument.star() ? 0 : TypeVarianceSwitchMap.$SwitchMap$unnamed$TypeVariance[getVariance(argument).ordinal()]) {
                case 1:
                    arguments.add(argument);
                    continue;
                case 2:
                    lowerType = (UnwrappedType) argument.type();
                    break;
                case 3:
                    supertypes.add(argument.type());
                    break;
            }
            // Set for every argument not kept; if it is never set the method returns null, which
            // tells callers there was nothing to capture.
            captured = true;
            TypeConstructor constructor = new NewCapturedTypeConstructor(argument, status, lowerType, supertypes);
            // The replacement is invariant and wraps a new non-nullable simple type with no
            // arguments over a fresh captured constructor.
            arguments.add(new TypeProjection(Variance.INVARIANT, new SimpleType(constructor, List.of(), false), false));
        }
        return captured ? new SimpleType(simple.constructor, arguments, simple.nullable) : null;
    }

    static UnwrappedType createFlexibleType(TypeSystemContext context, SimpleTypeMarker lowerBound, SimpleTypeMarker upperBound) {
        return FlexibleTypeFactory.flexibleType((SimpleType) lowerBound, (SimpleType) upperBound);
    }

    // A type-parameter or captured type becomes T & Any, any other type its not-null form.
    static TypeMarker makeDefinitelyNotNullOrNotNull(TypeSystemContext context, TypeMarker type) {
        SimpleType lower = context.lowerBoundIfFlexible(type);
        boolean variable = (lower.constructor.flags & TypeConstructor.PARAMETER) != 0 || lower.constructor instanceof NewCapturedTypeConstructor;
        // A type parameter or captured type is wrapped once and never rewrapped when it is already
        // a DefinitelyNotNullType; anything else, for example String?, becomes String with
        // nullable cleared.
        return variable && !(lower instanceof DefinitelyNotNullType) ? new DefinitelyNotNullType(lower) : lower.withNullable(false);
    }

    static SupertypesPolicy substitutionSupertypePolicy(TypeSystemContext context, RigidTypeMarker type) {
        SimpleType simple = (SimpleType) type;
        // Maps each constructor parameter to the argument at the same index; for List<String>, the
        // parameter of List maps to String.
        Map<TypeConstructor, TypeProjection> substitution = new HashMap<>();
        for (int i = 0; i < simple.arguments.size(); i++) {
            substitution.put(simple.constructor.parameters.get(i), simple.arguments.get(i));
        }
        return new SupertypesPolicy(substitution);
    }

    // Every supertype, direct or not, in the type's own arguments: ArrayList<String> gives List<String>, ...
    static Set correspondingSupertypes(TypeSystemContext context, RigidTypeMarker type) {
        Set<SimpleType> supertypes = new LinkedHashSet<>();
        // Breadth-first worklist seeded with the type itself, which enters the result only if a
        // supertype cycle leads back to it.
        ArrayDeque<SimpleType> pending = new ArrayDeque<>(List.of((SimpleType) type));
        while (!pending.isEmpty()) {
            SimpleType subtype = pending.poll();
            // Built per subtype, so each level's supertypes are rewritten in that level's own
            // arguments rather than the starting type's.
            SupertypesPolicy policy = substitutionSupertypePolicy(context, subtype);
            for (KotlinType supertype : subtype.constructor.supertypes) {
                SimpleType transformed = policy.transformType(supertype);
                // Set.add returns false for a type already found, so diamonds and cycles expand
                // each supertype once and the loop ends; the LinkedHashSet keeps discovery order.
                if (supertypes.add(transformed)) {
                    pending.add(transformed);
                }
            }
        }
        return supertypes;
    }
}
