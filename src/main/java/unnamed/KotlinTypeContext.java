/*
 * Bundles many unrelated interface implementations into one class, and its int mode field tells
 * the shared instances apart. Most type-system methods pass straight through to TypeSystemOps,
 * handing over this when the helper needs a context. The others combine those helpers: they unwrap
 * flexible types to their lower or upper bound and definitely-not-null types to their original
 * before asking further questions. Alongside these sit a camera feature-group resolver,
 * microsecond clock readings, a buffer recycler, a flexible-type factory for deserialized types, a
 * continuation that reads a notification result, and several fixed or empty answers. Besides the
 * two static slots, mode is the only state, and it is set once in the constructor.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.kitahan.kitahan.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public class KotlinTypeContext implements TypeSystemContext, FlexibleTypeDeserializer, TypeCheckerContext, InferenceExtensionContext, BufferReleaseListener, MicrosClock, PreferenceSummarySource, ResultContinuation, CommonSuperTypesContext, BackendTypeContext, ByteArrayMapper, DefaultInstanceProvider {
    /**
     * The shared instances differ only in mode, which apply and toString read; none of these mode
     * values matches a special toString case.
     */
    public static final KotlinTypeContext INSTANCE_ONE = new KotlinTypeContext(1);
    public static final KotlinTypeContext INSTANCE_TWO = new KotlinTypeContext(2);
    public static final KotlinTypeContext INSTANCE_THREE = new KotlinTypeContext(3);
    public static final KotlinTypeContext INSTANCE_FOUR = new KotlinTypeContext(4);
    public static final KotlinTypeContext INSTANCE_FIVE = new KotlinTypeContext(5);
    public static final KotlinTypeContext INSTANCE_SIX = new KotlinTypeContext(6);
    public static final KotlinTypeContext INSTANCE_SEVEN = new KotlinTypeContext(7);
    public static final KotlinTypeContext INSTANCE_EIGHT = new KotlinTypeContext(8);
    public static final KotlinTypeContext INSTANCE_TWENTY_FIVE = new KotlinTypeContext(25);
    /**
     * Null until initDefault runs; from then on it holds a mode-0 instance.
     */
    public static KotlinTypeContext sDefault = null;
    public static KotlinTypeContext sFirst = null;
    /**
     * Chosen at construction and never changed, so each instance's mode-dependent answers stay
     * fixed.
     */
    public final int mode;

    /**
     * The marker argument only selects this overload; every instance built through it gets mode
     * 12.
     */
    public KotlinTypeContext(DefaultConstructorMarker marker) {
        this.mode = 12;
    }

    public KotlinTypeContext(int mode) {
        this.mode = mode;
    }

    /**
     * Returns null at once when the session names no required and no preferred features. Otherwise
     * the checks run in a fixed order and the first failure wins: use-case types first, then each
     * required feature against the use cases. Only when both pass are the preferred features
     * filtered and handed to the resolver. Example: required {A} passes and preferred [B, C] has C
     * reporting a missing requirement, so the resolver receives [B].
     */
    public static ResolvedFeatureGroup resolveFeatureGroup(CameraInfo cameraInfo, SessionConfig sessionConfig) {
        FeatureGroupResolver resolver = new FeatureGroupResolver(cameraInfo, 11);
        List preferredFeatures = sessionConfig.preferredFeatures;
        Logger.debug("ResolvedFeatureGroup", "resolveFeatureGroup: sessionConfig = " + sessionConfig + ", lensFacing = " + cameraInfo.getLensFacing());
        Set requiredFeatures = sessionConfig.requiredFeatures;
        if (!requiredFeatures.isEmpty() || !preferredFeatures.isEmpty()) {
            List useCases = sessionConfig.useCases;
            if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
                Check.illegalArgument("Must have at least one required or preferred feature");
            } else {
                Object result = null;
                // A use case of undefined type makes the whole group unsupported
                Iterator it = useCases.iterator();
                while (it.hasNext()) {
                    UseCase useCase = (UseCase) it.next();
                    if (UseCaseTypeCompanion.of(useCase) == UseCaseType.UNDEFINED) {
                        result = new UseCaseUnsupported(useCase);
                        break;
                    }
                }
                if (result == null) {
                    Iterator featureIterator = requiredFeatures.iterator();
                    while (featureIterator.hasNext()) {
                        // checkFeature gives null when the use cases meet the feature's needs, and
                        // otherwise the missing requirement, which stops the loop and becomes the
                        // result.
                        MissingRequirement missing = FeatureGroupResolver.checkFeature((Feature) featureIterator.next(), useCases);
                        if (missing != null) {
                            result = missing;
                            break;
                        }
                    }
                }
                if (result == null) {
                    // A preferred feature that cannot be met is dropped with a debug log rather
                    // than failing the call, which is what separates it from a required one.
                    ArrayList filteredPreferred = new ArrayList<>();
                    for (Object feature : preferredFeatures) {
                        MissingRequirement missing = FeatureGroupResolver.checkFeature((Feature) feature, useCases);
                        if (missing != null) {
                            Logger.debug("DefaultFeatureGroupResolver",
                                    "resolveFeatureGroup: filtered out preferred feature due to " + missing);
                        } else {
                            filteredPreferred.add(feature);
                        }
                    }
                    Logger.debug("DefaultFeatureGroupResolver", "resolveFeatureGroup: filteredPreferredFeatures = " + filteredPreferred);
                    // Only the filtered preferred list is passed separately; the required set
                    // reaches the resolver inside sessionConfig.
                    result = resolver.resolve(sessionConfig, filteredPreferred, 0, CollectionsKt.emptyList());
                }
                // Only a supported outcome returns a group. Each other outcome maps to its own
                // error, and the message names either the unsupported use case or the missing
                // requirement together with the feature that required it.
                if (result instanceof FeatureGroupSupported) {
                    ResolvedFeatureGroup featureGroup = ((FeatureGroupSupported) result).featureGroup;
                    Logger.debug("ResolvedFeatureGroup", "resolvedFeatureGroup = " + featureGroup);
                    return featureGroup;
                }
                if (result instanceof FeatureGroupUnsupported) {
                    Check.illegalArgument("Feature group is not supported");
                } else if (result instanceof UseCaseUnsupported) {
                    throw new IllegalArgumentException(((UseCaseUnsupported) result).useCase + " is not supported");
                } else if (result instanceof MissingRequirement) {
                    throw new IllegalArgumentException(((MissingRequirement) result).required + " must be added for " + ((MissingRequirement) result).requiredBy);
                } else {
                    ExtensionLogger.fail();
                }
            }
        }
        return null;
    }

    public static SourceWrapper wrap(SourceHandle source) {
        // getClass() works as the null check; a null source throws NullPointerException before the
        // cast.
        source.getClass();
        // The cast accepts only SourceHandleImpl; any other SourceHandle implementation throws
        // ClassCastException here.
        return new SourceWrapper((SourceHandleImpl) source);
    }

    /**
     * The method is synchronized on the class, so concurrent first calls create a single mode-0
     * instance, and later calls leave that instance in place.
     */
    public static synchronized void initDefault() {
        if (sDefault == null) {
            sDefault = new KotlinTypeContext(0);
        }
    }

    @Override
    public SimpleType upperBoundIfFlexible(TypeMarker type) {
        // getClass() is the null check used throughout this class: a null argument throws
        // NullPointerException before any helper is called.
        type.getClass();
        FlexibleType flexibleType = TypeSystemOps.asFlexibleType(type);
        SimpleType upper = flexibleType != null ? TypeSystemOps.upperBound(flexibleType) : null;
        return upper == null ? TypeSystemOps.asSimpleType(type) : upper;
    }

    @Override
    public TypeArgumentMarker getArgument(TypeMarker type, int index) {
        return TypeSystemOps.getArgument(type, index);
    }

    @Override
    public UnwrappedType lowerType(CapturedTypeMarker capturedType) {
        return TypeSystemOps.lowerType(capturedType);
    }

    @Override
    public Collection supertypes(TypeConstructorMarker constructor) {
        return TypeSystemOps.supertypes(constructor);
    }

    @Override
    public boolean isDenotable(TypeConstructorMarker constructor) {
        return TypeSystemOps.isDenotable(constructor);
    }

    @Override
    public boolean isFlexibleWithDifferentTypeConstructors(TypeMarker type) {
        type.getClass();
        TypeConstructor upperConstructor = TypeSystemOps.typeConstructor(upperBoundIfFlexible(type));
        return !Intrinsics.areEqual(upperConstructor, TypeSystemOps.typeConstructor(lowerBoundIfFlexible(type)));
    }

    @Override
    public SimpleType upperBound(FlexibleType flexibleType) {
        return TypeSystemOps.upperBound(flexibleType);
    }

    @Override
    public TypeConstructor typeConstructor(RigidTypeMarker type) {
        return TypeSystemOps.typeConstructor(type);
    }

    @Override
    public boolean isMarkedNullable(TypeMarker type) {
        return TypeSystemOps.isMarkedNullable(type);
    }

    @Override
    public CaptureStatus captureStatus(CapturedTypeMarker capturedType) {
        return TypeSystemOps.captureStatus(capturedType);
    }

    public boolean accepts(CharSequence text) {
        return false;
    }

    @Override
    public void noteTypeConstructor(RigidTypeMarker type, TypeConstructorMarker constructor) {
    }

    @Override
    public boolean isDefinitelyNotNullType(TypeMarker type) {
        type.getClass();
        SimpleType simpleType = TypeSystemOps.asSimpleType(type);
        return (simpleType != null ? TypeSystemOps.asDefinitelyNotNullType(simpleType) : null) != null;
    }

    @Override
    public TypeArgumentListMarker asArgumentList(RigidTypeMarker type) {
        return TypeSystemOps.asArgumentList(type);
    }

    @Override
    public void onBufferReleased(ByteBuffer byteBuffer, BufferOwner owner) {
        BufferPool.Companion.getClass();
        BufferPool.recycle(byteBuffer);
    }

    @Override
    public SimpleType asSimpleTypeOf(KotlinType type) {
        return TypeSystemOps.asSimpleType(type);
    }

    @Override
    public UnwrappedType createFlexibleType(SimpleTypeMarker lowerBound, SimpleTypeMarker upperBound) {
        // Passes this so the helper builds the flexible type in this context.
        return TypeSystemOps.createFlexibleType(this, lowerBound, upperBound);
    }

    @Override
    public boolean isDefinitelyNotNullRigidType(RigidTypeMarker type) {
        type.getClass();
        return TypeSystemOps.asDefinitelyNotNullType(type) != null;
    }

    @Override
    public TypeMarker makeDefinitelyNotNullOrNotNull(TypeMarker type) {
        return TypeSystemOps.makeDefinitelyNotNullOrNotNull(this, type);
    }

    @Override
    public TypeVariance getVariance(TypeArgumentMarker argument) {
        return TypeSystemOps.getVariance(argument);
    }

    /**
     * A type with no simple form, or one for which withNullability gives null, comes back
     * unchanged rather than as null.
     */
    public TypeMarker makeNullable(TypeMarker type) {
        type.getClass();
        SimpleType simpleType = TypeSystemOps.asSimpleType(type);
        SimpleType nullable = simpleType != null ? TypeSystemOps.withNullability(simpleType, true) : null;
        return nullable != null ? nullable : type;
    }

    @Override
    public boolean isErrorType(TypeMarker type) {
        return TypeSystemOps.isErrorType(type);
    }

    @Override
    public boolean isClassType(RigidTypeMarker type) {
        return TypeSystemOps.isClassTypeConstructor(TypeSystemOps.typeConstructor(type));
    }

    @Override
    public CapturedTypeMarker asCapturedType(SimpleType type) {
        return TypeSystemOps.asCapturedType(this, type);
    }

    @Override
    public SupertypesPolicy substitutionSupertypePolicy(RigidTypeMarker type) {
        return TypeSystemOps.substitutionSupertypePolicy(this, type);
    }

    @Override
    public Set correspondingSupertypes(RigidTypeMarker type) {
        return TypeSystemOps.correspondingSupertypes(this, type);
    }

    @Override
    public UnwrappedType asUnwrappedType(TypeMarker type) {
        return TypeSystemOps.asUnwrappedType(type);
    }

    @Override
    public UnwrappedType getType(TypeArgumentMarker argument) {
        return TypeSystemOps.getType(this, argument);
    }

    @Override
    public void ensureSimpleType(RigidTypeMarker type) {
        TypeSystemOps.ensureSimpleType(type);
    }

    @Override
    public int parametersCount(TypeConstructorMarker constructor) {
        return TypeSystemOps.parametersCount(constructor);
    }

    @Override
    public boolean hasRecursiveBounds(TypeParameterMarker parameter, TypeConstructorMarker constructor) {
        return TypeSystemOps.hasRecursiveBounds(parameter, constructor);
    }

    @Override
    public SimpleType lowerBoundIfFlexible(TypeMarker type) {
        type.getClass();
        FlexibleType flexibleType = TypeSystemOps.asFlexibleType(type);
        SimpleType lower = flexibleType != null ? TypeSystemOps.lowerBound(flexibleType) : null;
        return lower == null ? TypeSystemOps.asSimpleType(type) : lower;
    }

    // A definitely-not-null type yields its original type, any other type is returned as is
    public SimpleTypeMarker getLowerBoundIfFlexible(RigidTypeMarker type) {
        // When original is null, or the type is not definitely-not-null, the input itself is
        // returned through a cast, which throws ClassCastException if it is not a
        // SimpleTypeMarker.
        DefinitelyNotNullType notNullType = TypeSystemOps.asDefinitelyNotNullType(type);
        if (notNullType != null) {
            SimpleType original = notNullType.original;
            if (original != null) {
                return original;
            }
        }
        return (SimpleTypeMarker) type;
    }

    @Override
    public SimpleType withNotNullable(RigidTypeMarker type) {
        return TypeSystemOps.withNullability(type, false);
    }

    @Override
    public DefaultRegistry getRegistry() {
        return DefaultRegistry.getInstance();
    }

    @Override
    public SimpleType withNullable(RigidTypeMarker type) {
        return TypeSystemOps.withNullability(type, true);
    }

    @Override
    public Object apply(Object value) {
        switch (this.mode) {
            case 8:
                return (byte[]) value;
            default:
                return (byte[]) value;
        }
    }

    @Override
    public Capability getCapability() {
        // Callers must not ask this context for a capability; every call throws.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public long nowMicros() {
        long nanoTime = System.nanoTime();
        return nanoTime / 1000;
    }

    @Override
    public UnwrappedType intersectTypes(ArrayList types) {
        int size = types.size();
        // An empty list is rejected through Check.illegalState instead of producing an
        // intersection.
        if (size == 0) {
            Check.illegalState("Expected some types");
            return null;
        }
        if (size != 1) {
            ArrayList lowerBounds = new ArrayList(CollectionsKt.collectionSizeOrDefault(types, 10));
            Iterator it = types.iterator();
            boolean anyError = false;
            boolean anyFlexible = false;
            while (it.hasNext()) {
                UnwrappedType type = (UnwrappedType) it.next();
                // An error member is only recorded here, and the loop goes on with the remaining
                // members.
                anyError = anyError || ErrorTypeChecks.isError(type);
                SimpleType simpleType;
                if (type instanceof SimpleType) {
                    simpleType = (SimpleType) type;
                } else {
                    // Only simple and flexible members are accepted; any other kind goes to
                    // ExtensionLogger.fail.
                    if (!(type instanceof FlexibleType)) {
                        ExtensionLogger.fail();
                        return null;
                    }
                    simpleType = ((FlexibleType) type).lowerBound;
                    anyFlexible = true;
                }
                lowerBounds.add(simpleType);
            }
            // A single error member turns the whole result into an error type whose text lists
            // every member.
            if (anyError) {
                return ErrorUtils.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, types.toString());
            }
            TypeIntersector intersector = TypeIntersector.INSTANCE;
            // With no flexible member, the lower-bound list holds the members themselves, so one
            // intersection is enough.
            if (!anyFlexible) {
                return intersector.intersectTypes(lowerBounds);
            }
            // Flexible members are intersected bound by bound
            ArrayList upperBounds = new ArrayList(CollectionsKt.collectionSizeOrDefault(types, 10));
            Iterator upperIterator = types.iterator();
            while (upperIterator.hasNext()) {
                // Each member contributes its upperIfFlexible result, in the same order as the
                // lower-bound list.
                upperBounds.add(FlexibleTypeUtils.upperIfFlexible((UnwrappedType) upperIterator.next()));
            }
            // Example: [A, (B..B?)] yields lower bounds [A, B] and a second intersection over the
            // upper results, and the returned flexible type spans the two.
            return FlexibleTypeFactory.flexibleType(intersector.intersectTypes(lowerBounds), intersector.intersectTypes(upperBounds));
        }
        // Size one returns the lone member untouched, even when it is flexible or an error type,
        // because that case exits before the checks above.
        return (UnwrappedType) CollectionsKt.single(types);
    }

    @Override
    public Component createComponent() {
        return new DefaultComponent();
    }

    @Override
    public DynamicType asDynamicType(TypeMarker type) {
        return TypeSystemOps.asDynamicType(type);
    }

    @Override
    public int argumentsCount(TypeMarker type) {
        return TypeSystemOps.argumentsCount(type);
    }

    @Override
    public SimpleType lowerBound(FlexibleType flexibleType) {
        return TypeSystemOps.lowerBound(flexibleType);
    }

    @Override
    public boolean isOldCapturedType(CapturedTypeMarker capturedType) {
        // The answer depends only on the runtime class: instances of OldCapturedType are old, and
        // every other capture is new.
        return capturedType instanceof OldCapturedType;
    }

    @Override
    public boolean identicalArguments(RigidTypeMarker first, RigidTypeMarker second) {
        return TypeSystemOps.identicalArguments(first, second);
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // Any preference other than an EditTextPreference throws ClassCastException at this cast.
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        if (!TextUtils.isEmpty(editTextPreference.getText())) {
            return editTextPreference.getText();
        }
        // The summary text is looked up in the preference's own context from the not_set string
        // resource.
        return editTextPreference.getContext().getString(R.string.not_set);
    }

    @Override
    public TypeParameterMarker getParameter(TypeConstructorMarker constructor, int index) {
        return TypeSystemOps.getParameter(constructor, index);
    }

    @Override
    public long elapsedRealtimeMicros() {
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        return elapsedRealtimeNanos / 1000;
    }

    @Override
    public int argumentListSize(TypeArgumentListMarker argumentList) {
        argumentList.getClass();
        if (argumentList instanceof RigidTypeMarker) {
            return TypeSystemOps.argumentsCount((TypeMarker) argumentList);
        }
        if (argumentList instanceof ArgumentList) {
            return ((ArgumentList) argumentList).size();
        }
        StringBuilder message = new StringBuilder("unknown type argument list type: ").append(argumentList);
        Class listClass = argumentList.getClass();
        ErrorMessages.failWith(message, Reflection.getOrCreateKotlinClass(listClass));
        return 0;
    }

    @Override
    public boolean areEqualTypeConstructors(TypeConstructorMarker first, TypeConstructorMarker second) {
        return TypeSystemOps.areEqualTypeConstructors(first, second);
    }

    @Override
    public KotlinType create(TypeProto proto, String flexibleId, SimpleType lowerBound, SimpleType upperBound) {
        proto.getClass();
        flexibleId.getClass();
        lowerBound.getClass();
        upperBound.getClass();
        // Any identifier other than kotlin.jvm.PlatformType gives an error type that carries the
        // identifier and both bounds in its text.
        if (!flexibleId.equals("kotlin.jvm.PlatformType")) {
            return ErrorUtils.createErrorType(ErrorTypeKind.ERROR_FLEXIBLE_TYPE, flexibleId, lowerBound.toString(), upperBound.toString());
        }
        // With the raw extension present, the same two bounds form a RawType instead of an
        // ordinary flexible type.
        if (proto.hasExtension(JvmProtoExtensions.isRaw)) {
            return new RawType(lowerBound, upperBound);
        }
        return FlexibleTypeFactory.flexibleType(lowerBound, upperBound);
    }

    @Override
    public boolean isCapturedType(RigidTypeMarker type) {
        // A type with no simple form is never treated as captured here.
        SimpleType simpleType = TypeSystemOps.asSimpleType(type);
        if (simpleType != null) {
            // Looks through a definitely-not-null wrapper to its original first, so a captured
            // type that was made definitely-not-null still counts as captured.
            return TypeSystemOps.asCapturedType(this, this.getLowerBoundIfFlexible(simpleType)) != null;
        }
        return false;
    }

    @Override
    public void inspectFlexibleType(TypeMarker type) {
        type.getClass();
        TypeSystemOps.asFlexibleType(type);
    }

    @Override
    public boolean isStubType(TypeMarker type) {
        type.getClass();
        // The check is purely by class, and nothing about the type's contents is read.
        return type instanceof StubType;
    }

    @Override
    public boolean isIntersection(TypeConstructorMarker constructor) {
        return TypeSystemOps.isIntersection(constructor);
    }

    @Override
    public void ensureRigidType(RigidTypeMarker type) {
        TypeSystemOps.ensureRigidType(type);
    }

    @Override
    public NewCapturedTypeConstructor capturedTypeConstructor(CapturedTypeMarker capturedType) {
        return TypeSystemOps.capturedTypeConstructor(capturedType);
    }

    @Override
    public boolean isStarProjection(TypeArgumentMarker argument) {
        return TypeSystemOps.isStarProjection(argument);
    }

    @Override
    public SimpleType captureFromArguments(RigidTypeMarker type, CaptureStatus status) {
        return TypeSystemOps.captureFromArguments(type, status);
    }

    @Override
    public FlexibleType asFlexibleType(TypeMarker type) {
        return TypeSystemOps.asFlexibleType(type);
    }

    @Override
    public TypeVariance getParameterVariance(TypeParameterMarker parameter) {
        // Converts the parameter's own Variance into the TypeVariance enum; a null variance fails
        // the getClass check.
        Variance variance = parameter.getVariance();
        variance.getClass();
        return VarianceConverter.convert(variance);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public TypeConstructor typeConstructorOfType(TypeMarker type) {
        type.getClass();
        SimpleType simpleType = TypeSystemOps.asSimpleType(type);
        SimpleType resolved = simpleType;
        if (simpleType == null) {
            resolved = upperBoundIfFlexible(type);
        }
        return TypeSystemOps.typeConstructor(resolved);
    }

    @Override
    public TypeArgumentMarker projection(CapturedTypeConstructorMarker constructor) {
        return TypeSystemOps.projection(constructor);
    }

    @Override
    public boolean isNothingConstructor(TypeConstructorMarker constructor) {
        return TypeSystemOps.isNothingConstructor(constructor);
    }

    @Override
    public boolean isNotNullClassifierType(RigidTypeMarker type) {
        type.getClass();
        // Both conditions must hold: String qualifies, while String? fails the nullable-mark test
        // even though its constructor is a classifier.
        return TypeSystemOps.isClassifierConstructor(typeConstructorOfType(type)) && !TypeSystemOps.isMarkedNullableRigid(type);
    }

    @Override
    public boolean isClassTypeConstructor(TypeConstructorMarker constructor) {
        return TypeSystemOps.isClassTypeConstructor(constructor);
    }

    @Override
    public boolean isNothingType(RigidTypeMarker type) {
        type.getClass();
        // Only the constructor is consulted, so a nullable Nothing? also answers true.
        return TypeSystemOps.isNothingConstructor(TypeSystemOps.typeConstructor(type));
    }

    @Override
    public SimpleType asSimpleType(TypeMarker type) {
        return TypeSystemOps.asSimpleType(type);
    }

    @Override
    public Object then(ResultTask task) {
        // Reads the parcelable stored under notification_data in the task's Bundle result. The
        // casts assume a Bundle result and an Intent entry, and a missing entry gives null instead
        // of a payload.
        Intent intent = (Intent) ((Bundle) task.getResult()).getParcelable("notification_data");
        if (intent != null) {
            return new NotificationPayload(intent);
        }
        return null;
    }

    @Override
    public String toString() {
        // Modes 16 and 22 return fixed texts; every other mode, including all the shared instances
        // above, uses Object's default form.
        switch (this.mode) {
            case 16:
                return "Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}";
            case 22:
                return "NO_SOURCE";
            default:
                return super.toString();
        }
    }

    @Override
    public boolean hasFlexibleNullability(UnwrappedType type) {
        type.getClass();
        // (String..String?) has bounds with different nullable marks and gives true; a
        // non-flexible type compares its simple form with itself and gives false.
        return TypeSystemOps.isMarkedNullable(upperBoundIfFlexible(type)) != TypeSystemOps.isMarkedNullable(lowerBoundIfFlexible(type));
    }

    @Override
    public CapturedTypeMarker capturedTypeOf(RigidTypeMarker type) {
        // Unwraps a definitely-not-null type to its original before the capture lookup, the same
        // way isCapturedType does.
        return TypeSystemOps.asCapturedType(this, getLowerBoundIfFlexible(type));
    }

    @Override
    public TypeArgumentMarker getArgumentOrNull(RigidTypeMarker type, int index) {
        // The bounds check turns out-of-range indexes into null instead of an error: for a type
        // with two arguments, indexes 0 and 1 are fetched, while -1 and 2 return null.
        if (index < 0 || index >= TypeSystemOps.argumentsCount(type)) {
            return null;
        }
        return TypeSystemOps.getArgument(type, index);
    }

    @Override
    public boolean isAnyConstructor(TypeConstructorMarker constructor) {
        return TypeSystemOps.isAnyConstructor(constructor);
    }

    @Override
    public boolean isProjectionNotNull(CapturedTypeMarker capturedType) {
        return TypeSystemOps.isProjectionNotNull(capturedType);
    }

    public void populateNodeInfo(AccessibilityNodeInfo info, io.flutter.view.d node) {
    }

    @Override
    public boolean isClassifierConstructor(TypeConstructorMarker constructor) {
        return TypeSystemOps.isClassifierConstructor(constructor);
    }

    @Override
    public SimpleType upperBoundOf(FlexibleType flexibleType) {
        return TypeSystemOps.upperBound(flexibleType);
    }

    @Override
    public TypeArgumentMarker getArgumentAt(TypeArgumentListMarker argumentList, int index) {
        argumentList.getClass();
        if (argumentList instanceof SimpleTypeMarker) {
            return TypeSystemOps.getArgument((TypeMarker) argumentList, index);
        }
        if (argumentList instanceof ArgumentList) {
            Object argument = ((ArgumentList) argumentList).get(index);
            argument.getClass();
            return (TypeArgumentMarker) argument;
        }
        StringBuilder message = new StringBuilder("unknown type argument list type: ").append(argumentList);
        Class listClass = argumentList.getClass();
        ErrorMessages.failWith(message, Reflection.getOrCreateKotlinClass(listClass));
        return null;
    }

    @Override
    public SimpleType lowerBoundOf(FlexibleType flexibleType) {
        return TypeSystemOps.lowerBound(flexibleType);
    }

    @Override
    public boolean isInlineClass(TypeConstructorMarker constructor) {
        return TypeSystemOps.isInlineClass(constructor);
    }
}
