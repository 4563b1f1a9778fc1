/*
 * Robolectric tests of KotlinTypeContext. Mostly it answers type-system queries over a small
 * hand-built model of Kotlin types: class and parameter constructors, simple, flexible,
 * definitely-not-null, captured, intersection, error and stub types. The fields build that model:
 * Any at the root, String beneath it, List<out E>, ArrayList<E> extending List<E>, a free
 * parameter T, and Comparable<in P>. The helpers cls, param, type and arg let each test read like
 * a type expression. Later tests cover static helpers that sit on the same class: feature-group
 * resolution, reading a notification intent, a preference summary, clocks, buffer release and
 * fixed answers. JUnit builds a new instance for each test, so the bound added to T in one test is
 * not seen by the others.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.preference.EditTextPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KotlinTypeContextTest {
    /**
     * Every query below goes to this one instance.
     */
    private final KotlinTypeContext ctx = KotlinTypeContext.INSTANCE_ONE;
    /**
     * Any has no parameters and no supertypes. String has Any as its only supertype, and its
     * nullable form comes from withNullable(true).
     */
    private final SimpleType any = type(cls("kotlin.Any", 0, List.of()));
    private final SimpleType string = type(cls("kotlin.String", 0, List.of(), any));
    private final SimpleType nullableString = string.withNullable(true);
    /**
     * E is covariant and bounded by Any?. That bound shows up among a captured type's supertypes.
     */
    private final TypeConstructor e = param("E", Variance.OUT_VARIANCE, any.withNullable(true));
    private final TypeConstructor list = cls("List", 0, List.of(e), any);
    private final TypeConstructor e2 = param("E", Variance.INVARIANT, any.withNullable(true));
    /**
     * ArrayList's own E2 is invariant, and its supertype is List<E2>. correspondingSupertypes has
     * to substitute E2 to produce List<String>.
     */
    private final TypeConstructor arrayList = cls("ArrayList", 0, List.of(e2), type(list, arg(Variance.INVARIANT, type(e2))));
    /**
     * T starts with no bounds. param keeps bounds in a mutable list, so a later test can add one.
     */
    private final TypeConstructor t = param("T", Variance.INVARIANT);
    /**
     * Comparable's parameter is contravariant, which is the case tested by the in-projection
     * capture.
     */
    private final TypeConstructor comparable = cls("Comparable", 0, List.of(param("P", Variance.IN_VARIANCE, any)), any);

    /**
     * CLASS is ORed with any extra flag, for example INLINE. A class constructor has no variance.
     */
    private static TypeConstructor cls(String name, int flags, List<TypeConstructor> parameters, KotlinType... supertypes) {
        return new TypeConstructor(name, TypeConstructor.CLASS | flags, null, parameters, List.of(supertypes));
    }

    /**
     * A parameter has no parameters of its own. Its bounds are copied into an ArrayList, unlike
     * the fixed List.of that cls uses.
     */
    private static TypeConstructor param(String name, Variance variance, KotlinType... bounds) {
        return new TypeConstructor(name, TypeConstructor.PARAMETER, variance, List.of(), new ArrayList<>(List.of(bounds)));
    }

    /**
     * Types built here are always non-nullable. Nullability is added afterwards with withNullable.
     */
    private static SimpleType type(TypeConstructor constructor, TypeProjection... arguments) {
        return new SimpleType(constructor, List.of(arguments), false);
    }

    /**
     * The final false marks the projection as not a star. isStarProjection is tested by passing
     * true.
     */
    private static TypeProjection arg(Variance variance, KotlinType type) {
        return new TypeProjection(variance, type, false);
    }

    /**
     * Returns a mutable ArrayList, the form that intersectTypes is given throughout.
     */
    private static ArrayList<KotlinType> listOf(KotlinType... types) {
        return new ArrayList<>(List.of(types));
    }

    @Test
    public void typeQueries() {
        // A flexible String..String?: its bounds come back unchanged, it is not marked nullable,
        // and its nullability counts as flexible. Both bounds share one constructor.
        FlexibleType platform = new FlexibleType(string, nullableString);
        assertSame(string, ctx.lowerBoundIfFlexible(platform));
        assertSame(nullableString, ctx.upperBoundIfFlexible(platform));
        assertFalse(ctx.isMarkedNullable(platform));
        assertTrue(ctx.hasFlexibleNullability(platform));
        assertFalse(ctx.hasFlexibleNullability(string));
        assertFalse(ctx.isFlexibleWithDifferentTypeConstructors(platform));
        assertTrue(ctx.isNotNullClassifierType(string));
        assertFalse(ctx.isNotNullClassifierType(nullableString));

        // Wrapping T? as definitely-not-null: withNullable and the lower-bound query give back the
        // wrapped T?, while withNotNullable leaves the wrapper unchanged.
        SimpleType nullableT = type(t).withNullable(true);
        DefinitelyNotNullType notNullT = new DefinitelyNotNullType(nullableT);
        assertTrue(ctx.isDefinitelyNotNullType(notNullT));
        assertFalse(ctx.isDefinitelyNotNullRigidType(nullableT));
        assertSame(nullableT, ctx.getLowerBoundIfFlexible(notNullT));
        assertSame(nullableT, ctx.withNullable(notNullT));
        assertSame(notNullT, ctx.withNotNullable(notNullT));

        SimpleType listOfOutString = type(list, arg(Variance.OUT_VARIANCE, string));
        assertEquals(1, ctx.argumentsCount(listOfOutString));
        assertEquals(TypeVariance.OUT_VARIANCE, ctx.getVariance(ctx.getArgument(listOfOutString, 0)));
        assertNull(ctx.getArgumentOrNull(listOfOutString, 1));
        assertSame(string, ctx.getType(ctx.getArgumentAt(listOfOutString, 0)));
        assertEquals(TypeVariance.OUT_VARIANCE, ctx.getParameterVariance(ctx.getParameter(list, 0)));
        // An ArgumentList is counted directly. A marker of any other kind throws
        // IllegalStateException.
        ArgumentList arguments = new ArgumentList();
        arguments.add(arg(Variance.IN_VARIANCE, string));
        assertEquals(1, ctx.argumentListSize(arguments));
        assertTrue(ctx.isStarProjection(new TypeProjection(Variance.OUT_VARIANCE, any.withNullable(true), true)));
        IllegalStateException unknown = assertThrows(IllegalStateException.class, () -> ctx.argumentListSize(new TypeArgumentListMarker() {}));
        assertTrue(unknown.getMessage().startsWith("unknown type argument list type: "));

        assertTrue(ctx.isClassType(string));
        assertTrue(ctx.isNothingType(type(cls("kotlin.Nothing", 0, List.of())).withNullable(true)));
        assertTrue(ctx.isAnyConstructor(ctx.typeConstructorOfType(any)));
        assertFalse(ctx.isAnyConstructor(ctx.typeConstructor(string)));
        assertTrue(ctx.isClassifierConstructor(t));
        assertFalse(ctx.isClassTypeConstructor(t));
        assertTrue(ctx.isInlineClass(cls("Meters", TypeConstructor.INLINE, List.of())));
        // Member order does not matter: Any & String and String & Any have equal constructors. An
        // intersection constructor is not denotable.
        UnwrappedType both = ctx.intersectTypes(listOf(any, string));
        assertTrue(ctx.isIntersection(ctx.typeConstructorOfType(both)));
        assertFalse(ctx.isDenotable(ctx.typeConstructorOfType(both)));
        assertTrue(ctx.areEqualTypeConstructors(ctx.typeConstructorOfType(both), ctx.typeConstructorOfType(ctx.intersectTypes(listOf(string, any)))));
        assertFalse(ctx.areEqualTypeConstructors(list, arrayList));
        // ErrorUtils builds the error type checked here.
        assertTrue(ctx.isErrorType(ErrorUtils.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, "x")));
        assertTrue(ctx.isStubType(new StubType(t, false)));
    }

    @Test
    public void capturesTurnProjectionsIntoInvariantCapturedTypes() {
        // Arguments that are all invariant leave nothing to capture, so the result is null.
        assertNull(ctx.captureFromArguments(type(list, arg(Variance.INVARIANT, string)), CaptureStatus.FOR_SUBTYPING));
        // Capturing out String replaces the argument with an invariant captured type. That type
        // keeps its capture status and original projection, has no lower type, and has E's bound
        // Any? and String among its supertypes.
        SimpleType captured = ctx.captureFromArguments(type(list, arg(Variance.OUT_VARIANCE, string)), CaptureStatus.FROM_EXPRESSION);
        assertEquals(TypeVariance.INVARIANT, ctx.getVariance(ctx.getArgument(captured, 0)));
        SimpleType out = (SimpleType) ctx.getType(ctx.getArgument(captured, 0));
        assertTrue(ctx.isCapturedType(out));
        assertFalse(ctx.isOldCapturedType(ctx.asCapturedType(out)));
        assertEquals(CaptureStatus.FROM_EXPRESSION, ctx.captureStatus(out));
        assertNull(ctx.lowerType(out));
        assertTrue(ctx.supertypes(ctx.typeConstructor(out)).containsAll(List.of(any.withNullable(true), string)));
        assertEquals(arg(Variance.OUT_VARIANCE, string), ctx.projection(ctx.capturedTypeConstructor(out)));
        assertFalse(ctx.isDenotable(ctx.typeConstructor(out)));

        // Capturing in String gives a captured type whose lower type is String itself.
        SimpleType in = (SimpleType) ctx.getType(ctx.getArgument(
                ctx.captureFromArguments(type(comparable, arg(Variance.IN_VARIANCE, string)), CaptureStatus.FOR_SUBTYPING), 0));
        assertSame(string, ctx.lowerType(in));
        // Making the captured type definitely-not-null sets its projection-not-null flag.
        // capturedTypeOf leads back to the original captured type.
        SimpleType notNull = (SimpleType) ctx.makeDefinitelyNotNullOrNotNull(in);
        assertTrue(ctx.isProjectionNotNull((CapturedTypeMarker) notNull));
        assertFalse(ctx.isProjectionNotNull(in));
        assertSame(in, ctx.capturedTypeOf(notNull));
        // OldCapturedType is recognised as the old kind, and a plain class type is not captured at
        // all.
        assertTrue(ctx.isOldCapturedType(ctx.asCapturedType(new OldCapturedType(t, false))));
        assertNull(ctx.asCapturedType(string));
    }

    @Test
    public void definitelyNotNullOnlyForTypeVariables() {
        SimpleType nullableT = type(t).withNullable(true);
        // Only a type variable gets a definitely-not-null wrapper. Wrapping again returns the same
        // wrapper, and a flexible T..T? is wrapped too.
        TypeMarker notNullT = ctx.makeDefinitelyNotNullOrNotNull(nullableT);
        assertTrue(ctx.isDefinitelyNotNullType(notNullT));
        assertSame(notNullT, ctx.makeDefinitelyNotNullOrNotNull(notNullT));
        assertTrue(ctx.isDefinitelyNotNullType(ctx.makeDefinitelyNotNullOrNotNull(new FlexibleType(type(t), nullableT))));
        // For the class type String, both the flexible and the nullable form turn into a plain
        // String. This is checked by equality, not identity.
        assertEquals(string, ctx.makeDefinitelyNotNullOrNotNull(new FlexibleType(string, nullableString)));
        assertEquals(string, ctx.makeDefinitelyNotNullOrNotNull(nullableString));
    }

    @Test
    public void supertypesAreSubstitutedAndBoundsChecked() {
        SimpleType listOfString = type(arrayList, arg(Variance.INVARIANT, string));
        // ArrayList<String> yields List<String>, with E2 replaced by String, plus Any from List's
        // supertype. Sets are compared, so order does not matter.
        assertEquals(Set.of(type(list, arg(Variance.INVARIANT, string)), any), ctx.correspondingSupertypes(listOfString));
        assertTrue(ctx.substitutionSupertypePolicy(string).substitution.isEmpty());
        // Adding T : Comparable<T> makes T's bound refer to T itself. E's bound Any? does not
        // refer to E.
        t.supertypes.add(type(comparable, arg(Variance.INVARIANT, type(t))));
        assertTrue(ctx.hasRecursiveBounds(t, t));
        assertFalse(ctx.hasRecursiveBounds(e, e));
        // Reports true when both types share the same argument list, even though their nullability
        // differs. Equal arguments built separately give false.
        assertTrue(ctx.identicalArguments(listOfString, new SimpleType(arrayList, listOfString.arguments, true)));
        assertFalse(ctx.identicalArguments(listOfString, type(arrayList, arg(Variance.INVARIANT, string))));
    }

    @Test
    public void intersectTypes() {
        // An empty list is refused with the message "Expected some types".
        assertEquals("Expected some types", assertThrows(IllegalStateException.class, () -> ctx.intersectTypes(new ArrayList())).getMessage());
        FlexibleType platform = new FlexibleType(string, nullableString);
        assertSame(platform, ctx.intersectTypes(listOf(platform)));
        // One error member turns the whole intersection into an error type whose text lists the
        // members.
        UnwrappedType error = ctx.intersectTypes(listOf(string, ErrorUtils.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, "x")));
        assertTrue(ctx.isErrorType(error));
        assertTrue(error.toString().contains("[kotlin.String, "));
        // A flexible member makes the result flexible. The lower bound is an intersection, and the
        // upper bound's constructor has Any and String? as supertypes, the members' upper bounds.
        FlexibleType flexible = (FlexibleType) ctx.intersectTypes(listOf(any, platform));
        assertTrue(ctx.isIntersection(ctx.typeConstructor(flexible.lowerBound)));
        assertFalse(ctx.isMarkedNullable(flexible.upperBound));
        assertEquals(Set.of(any, nullableString), flexible.upperBound.constructor.supertypes);
        // Duplicate members collapse to the single type.
        assertSame(string, ctx.intersectTypes(listOf(string, string)));
    }

    @Test
    public void createReadsThePlatformTypeId() {
        String platform = "kotlin.jvm.PlatformType";
        // The platform id with differing bounds gives a FlexibleType. The raw flag gives a
        // RawType, equal bounds give the lower bound, and any other id gives an error type that
        // names the id.
        KotlinType flexible = ctx.create(new TypeProto(), platform, string, nullableString);
        assertEquals(FlexibleType.class, flexible.getClass());
        assertTrue(ctx.create(new TypeProto(JvmProtoExtensions.isRaw), platform, string, nullableString) instanceof RawType);
        assertSame(string, ctx.create(new TypeProto(), platform, string, string));
        KotlinType error = ctx.create(new TypeProto(), "kotlin.Other", string, nullableString);
        assertTrue(ctx.isErrorType(error));
        assertTrue(error.toString().contains("kotlin.Other"));
    }

    @Test
    public void resolveFeatureGroup() {
        Feature hdr = new Feature("HDR", UseCaseType.VIDEO_CAPTURE);
        Feature stabilization = new Feature("STABILIZATION", UseCaseType.PREVIEW);
        Feature fps60 = new Feature("FPS_60", null);
        UseCase preview = new UseCase("Preview", UseCaseType.PREVIEW);
        CameraInfo camera = new CameraInfo(1, Set.of(hdr, stabilization, fps60));
        // With no features required or preferred, nothing is resolved and the result is null.
        assertNull(KotlinTypeContext.resolveFeatureGroup(camera, new SessionConfig(List.of(preview), Set.of(), List.of())));
        // A use case of type UNDEFINED is refused by name.
        assertEquals("Custom is not supported", assertThrows(IllegalArgumentException.class, () -> KotlinTypeContext.resolveFeatureGroup(camera,
                new SessionConfig(List.of(preview, new UseCase("Custom", UseCaseType.UNDEFINED)), Set.of(fps60), List.of()))).getMessage());
        // A required HDR needs a VIDEO_CAPTURE use case, and the session has only a preview.
        assertEquals("VIDEO_CAPTURE must be added for HDR", assertThrows(IllegalArgumentException.class, () -> KotlinTypeContext.resolveFeatureGroup(camera,
                new SessionConfig(List.of(preview), Set.of(hdr), List.of()))).getMessage());
        // A required feature that the camera does not list makes the group unsupported.
        assertEquals("Feature group is not supported", assertThrows(IllegalArgumentException.class, () -> KotlinTypeContext.resolveFeatureGroup(
                new CameraInfo(1, Set.of(stabilization)), new SessionConfig(List.of(preview), Set.of(fps60), List.of()))).getMessage());
        // Features in the set are required, and those in the list are optional. HDR is dropped
        // because there is no video use case, leaving fps60 and then stabilization.
        ResolvedFeatureGroup group = KotlinTypeContext.resolveFeatureGroup(camera, new SessionConfig(List.of(preview), Set.of(fps60), List.of(hdr, stabilization)));
        assertEquals(List.of(fps60, stabilization), group.features);
    }

    @Test
    public void thenReadsTheNotificationIntent() {
        // The intent is stored as the "notification_data" parcelable. A bundle without it yields
        // null.
        Intent intent = new Intent("open");
        Bundle bundle = new Bundle();
        bundle.putParcelable("notification_data", intent);
        assertSame(intent, ((NotificationPayload) ctx.then(new ResultTask(bundle))).intent);
        assertNull(ctx.then(new ResultTask(new Bundle())));
    }

    @Test
    public void provideSummaryShowsTextOrNotSet() {
        EditTextPreference preference = new EditTextPreference(RuntimeEnvironment.getApplication());
        // Both missing text and empty text are summarised as "Not set", and any other text is
        // shown as it is.
        assertEquals("Not set", ctx.provideSummary(preference));
        preference.setText("");
        assertEquals("Not set", ctx.provideSummary(preference));
        preference.setText("Alice");
        assertEquals("Alice", ctx.provideSummary(preference));
    }

    @Test
    public void clocksBuffersAndFixedAnswers() {
        // Robolectric's clock does not move between the two reads, so exact equality holds.
        assertEquals(SystemClock.elapsedRealtimeNanos() / 1000, ctx.elapsedRealtimeMicros());
        // nowMicros must fall between two System.nanoTime readings taken around it.
        long before = System.nanoTime() / 1000;
        long now = ctx.nowMicros();
        assertTrue(before <= now && now <= System.nanoTime() / 1000);

        // After one put, the buffer's position is 1. Once released, the same buffer comes back for
        // a smaller request of 32 bytes, with its position reset to 0.
        ByteBuffer buffer = ByteBuffer.allocate(64).put((byte) 1);
        ctx.onBufferReleased(buffer, null);
        assertSame(buffer, BufferPool.obtain(32));
        assertEquals(0, buffer.position());

        // A second initDefault keeps the first default instance, whose mode is 0.
        KotlinTypeContext.initDefault();
        KotlinTypeContext first = KotlinTypeContext.sDefault;
        KotlinTypeContext.initDefault();
        assertSame(first, KotlinTypeContext.sDefault);
        assertEquals(0, first.mode);

        SourceHandleImpl handle = new SourceHandleImpl();
        // wrap accepts only a SourceHandleImpl. Any other SourceHandle fails the cast.
        assertSame(handle, KotlinTypeContext.wrap(handle).handle);
        assertThrows(ClassCastException.class, () -> KotlinTypeContext.wrap(new SourceHandle() {}));

        assertEquals("Not supported", assertThrows(UnsupportedOperationException.class, ctx::getCapability).getMessage());
        // The int passed to the constructor selects which fixed text toString returns.
        assertEquals("Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}", new KotlinTypeContext(16).toString());
        assertEquals("NO_SOURCE", new KotlinTypeContext(22).toString());
        byte[] bytes = {1};
        // apply returns the very array it was given.
        assertSame(bytes, KotlinTypeContext.INSTANCE_EIGHT.apply(bytes));
    }
}
