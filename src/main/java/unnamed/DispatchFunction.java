/*
 * Implements Transform as one callable whose behavior is fixed by the integer kind given at
 * construction. invoke switches on kind and casts its argument to the type that branch expects, so
 * an argument of the wrong type raises ClassCastException. Branches log failed task results, map
 * Orientation to and from its ordinal, render map entries and arrays as text, parse a credential
 * bundle into SignedInAccount, prune daily counter prefs, test single characters and build a JSON
 * schema. Any kind with no case falls through to formatting a PreferenceKey entry.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContextImplKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.debug.internal.DebugProbesImpl;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.internal.StringOpsKt;

// Function object whose behavior is selected by kind.
public final class DispatchFunction implements Transform {
    /**
     * Chosen once in the constructor and never changed, so each instance always runs the same
     * branch of invoke.
     */
    public final int kind;
    public DispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0: {
                TaskResult taskResult = (TaskResult)input;
                // Only failed results are logged; a successful result, or a failed one, returns
                // null either way.
                if (taskResult.failed) {
                    Throwable cause = taskResult.error;
                    // A failed result is required to carry its error; a null error throws
                    // NullPointerException here instead of logging.
                    Objects.requireNonNull(cause);
                    Logger.error("Analyzer.analyze", cause);
                }
                return null;
            }
            case 1: {
                Orientation orientation = (Orientation)input;
                orientation.getClass();
                // Inverse of kind 2: an Orientation becomes its ordinal, which kind 2 maps back to
                // the same constant.
                return orientation.ordinal();
            }
            case 2: {
                int i = (Integer)input;
                // Linear scan over all entries for the first one whose ordinal equals the given
                // int; for example, 0 yields the first declared constant.
                for (Orientation candidate : Orientation.getEntries()) {
                    if (candidate.ordinal() == i)
                        return candidate;
                }
                // Reached only when no entry has that ordinal, such as a negative value or one
                // past the last constant.
                Failures.throwNoSuchElement("Collection contains no element matching the predicate.");
                return null;
            }
            case 3: {
                IgnoredArgument argument = (IgnoredArgument)input;
                return null;
            }
            case 4: {
                ((FilterCandidate)input).getClass();
                return Boolean.TRUE;
            }
            case 5: {
                input = CoroutineContextImplKt.getPolymorphicElement((CoroutineContext.Element) input, CoroutineDispatcher.Key);
                return input;
            }
            case 6: {
                Map.Entry entry = (Map.Entry)input;
                entry.getClass();
                String key = (String)entry.getKey();
                Object value = entry.getValue();
                // Arrays are turned into element text first, so ("ids", [1, 2]) renders its value
                // as [1, 2] rather than an identity string.
                if (value instanceof Object[]) {
                    value = Arrays.toString((Object[])value);
                    value.getClass();
                }
                return ResultUtils.builderOf(key, " : ").append(value).toString();
            }
            case 7: {
                DispatchFunction dispatchFunction;
                // A non-array becomes String.valueOf, so null becomes "null".
                if (!(input instanceof Object[])) {
                    input = String.valueOf(input);
                } else {
                    // Passing a fresh kind-7 function as the element transform makes nested arrays
                    // recurse, so {1, {2, 3}} renders both levels in brackets.
                    dispatchFunction = new DispatchFunction(7);
                    input = ArraysKt.joinToString((Object[])input, ", ", "[", "]", -1, "...", dispatchFunction);
                }
                return input;
            }
            case 8: {
                // True while the coroutine's job, if any, has not completed.
                CoroutineContext context = ((DebugProbesImpl.CoroutineOwner)input).info.getContext();
                return context == null || context.get(Job.Key) == null || !((Job)context.get(Job.Key)).isCompleted();
            }
            case 9: {
                TaskResult taskResult = (TaskResult)input;
                if (taskResult.failed) {
                    Throwable cause = taskResult.error;
                    Objects.requireNonNull(cause);
                    Logger.error("DeviceOrientationManager.onDeviceOrientationChanged", cause);
                }
                return null;
            }
            case 10: {
                ItemWrapper wrapper = (ItemWrapper)input;
                wrapper.getClass();
                return wrapper.item.firstKey;
            }
            case 11: {
                ItemWrapper wrapper = (ItemWrapper)input;
                wrapper.getClass();
                return wrapper.item.secondKey;
            }
            case 12: {
                input = CoroutineContextImplKt.getPolymorphicElement((CoroutineContext.Element) input, ExecutorCoroutineDispatcher.Key);
                return input;
            }
            case 13: {
                // Resolves the file to its canonical absolute path and wraps it in a
                // CanonicalPath.
                File file = (File)input;
                file.getClass();
                String str;
                try {
                    str = file.getCanonicalFile().getAbsolutePath();
                } catch (IOException exception) {
                    // Rethrows the IOException itself, unwrapped, even though invoke declares no
                    // checked exceptions.
                    throw sneakyThrow(exception);
                }
                str.getClass();
                return new CanonicalPath(str);
            }
            case 14: {
                Throwable throwable = (Throwable)input;
                // Only logs that the step has completed; the Throwable is not inspected and Unit
                // is always returned.
                if (LogConfig.isLoggable("CXCP"))
                    Log.d("CXCP", "setTorchIfRequired: torch control completed");
                return Unit.INSTANCE;
            }
            case 15: {
                Throwable throwable = (Throwable)input;
                if (LogConfig.isLoggable("CXCP"))
                    Log.d("CXCP", "setExternalFlashAeModeAsync: state3AControl.updateSignal completed");
                return Unit.INSTANCE;
            }
            case 16: {
                CredentialData credentialData = (CredentialData)input;
                credentialData.getClass();
                // The bundle is read under fixed string keys; id and idToken must be present,
                // while display name, family and given names, picture and phone may be null.
                Bundle bundle = credentialData.data;
                bundle.getClass();
                try {
                    String id = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID");
                    String idToken = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN");
                    String displayName = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME");
                    String familyName = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME");
                    String givenName = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME");
                    // On API 33 and above the picture is read through BundleHelper; older releases
                    // use the untyped getParcelable and cast the result to Uri.
                    if (Build.VERSION.SDK_INT >= 33) {
                        input = BundleHelper.getProfilePictureUri(bundle);
                    } else {
                        input = bundle.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI");
                    }
                    Uri pictureUri = (Uri)input;
                    input = bundle.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER");
                    id = Objects.requireNonNull(id);
                    idToken = Objects.requireNonNull(idToken);
                    return new SignedInAccount(id, idToken, displayName, familyName, givenName, pictureUri, (String)input);
                } catch (Exception exception) {
                    throw new CredentialParseException(exception);
                }
            }
            case 17: {
                // Keeps only the set-valued prefs that contain today's day string, resets each
                // kept set to just today, and stores how many were kept under counterKey.
                MutablePrefs prefs = (MutablePrefs)input;
                PreferenceKey counterKey = DailyCounter.counterKey;
                Map<?, ?> map = prefs.asMap();
                long count = 0L;
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    PreferenceKey key = (PreferenceKey)entry.getKey();
                    input = entry.getValue();
                    // Non-set values are skipped, which includes the long stored under counterKey
                    // itself.
                    if (!(input instanceof Set))
                        continue;
                    Set value = (Set)input;
                    String today = DailyCounter.formatDay(System.currentTimeMillis());
                    // A set without today's entry is stale and is deleted. Example: three sets,
                    // two containing today, gives one removal, two rewrites to {today} and a
                    // counter of 2.
                    if (!value.contains(today)) {
                        prefs.remove(key);
                        continue;
                    }
                    HashSet set = new HashSet<>(1);
                    Objects.requireNonNull(today);
                    if (!set.add(today)) {
                        Failures.throwIllegalArgument(today, "duplicate element: ");
                        return null;
                    }
                    prefs.set(key, Collections.unmodifiableSet(set));
                    count += 1L;
                }
                // With no sets kept, the counter key is removed rather than stored as 0.
                if (count == 0L) {
                    prefs.remove(counterKey);
                } else {
                    prefs.set(counterKey, count);
                }
                return null;
            }
            case 18: {
                String str = (String)input;
                str.getClass();
                // Finds the first '=' and replaces everything after it, so "token=abc" becomes
                // "token=<redacted>"; a string without '=' is returned unchanged.
                int i = StringsKt.indexOf(str, '=', 0, false);
                if (i != -1) {
                    input = str.substring(0, i).concat("=<redacted>");
                }
                return input;
            }
            case 19:
                // Formats one byte as two lowercase hex digits, so 10 becomes "0a" and -1 becomes
                // "ff".
                return String.format("%02x", new Object[] { (Byte)input });
            case 20: {
                return Boolean.valueOf((((Character)input).charValue() == '-'));
            }
            case 21: {
                return Boolean.valueOf((((Character)input).charValue() == '-'));
            }
            case 22: {
                char c = ((Character)input).charValue();
                boolean isTimeSeparator = false;
                // Accepts both upper and lower case T.
                if (c == 'T') {
                    isTimeSeparator = true;
                } else {
                    if (c == 't')
                        isTimeSeparator = true;
                }
                return Boolean.valueOf(isTimeSeparator);
            }
            case 23: {
                return Boolean.valueOf((((Character)input).charValue() == ':'));
            }
            case 24: {
                return Boolean.valueOf((((Character)input).charValue() == ':'));
            }
            case 25: {
                char c = ((Character)input).charValue();
                // ':' directly follows '9' in ASCII, so this range is exactly the ten digits 0
                // through 9.
                boolean isDigit = ('0' <= c && c < ':');
                return Boolean.valueOf(isDigit);
            }
            case 26: {
                ClassSerialDescriptorBuilder builder = (ClassSerialDescriptorBuilder)input;
                builder.getClass();
                DescriptorSupplier supplier = new DescriptorSupplier(25);
                // Each element gets a DeferredDescriptor, so the supplier is held rather than
                // built when the schema element is added.
                builder.element("JsonPrimitive", new DeferredDescriptor(supplier), CollectionsKt.emptyList(), false);
                supplier = new DescriptorSupplier(26);
                builder.element("JsonNull", new DeferredDescriptor(supplier), CollectionsKt.emptyList(), false);
                supplier = new DescriptorSupplier(27);
                builder.element("JsonLiteral", new DeferredDescriptor(supplier), CollectionsKt.emptyList(), false);
                supplier = new DescriptorSupplier(28);
                builder.element("JsonObject", new DeferredDescriptor(supplier), CollectionsKt.emptyList(), false);
                supplier = new DescriptorSupplier(29);
                builder.element("JsonArray", new DeferredDescriptor(supplier), CollectionsKt.emptyList(), false);
                return Unit.INSTANCE;
            }
            case 27: {
                Map.Entry entry = (Map.Entry)input;
                entry.getClass();
                String key = (String)entry.getKey();
                JsonElement value = (JsonElement)entry.getValue();
                StringBuilder stringBuilder = new StringBuilder();
                // The key is written through StringQuoting while the value uses its own toString,
                // giving a key:value pair with no spaces.
                StringOpsKt.printQuoted(stringBuilder, key);
                return stringBuilder.append(':').append(value).toString();
            }
            case 28: {
                return String.format("%02x", new Object[] { (Byte)input });
            }
        }
        // Fallback for every kind without a case: expects a Map.Entry keyed by PreferenceKey.
        Map.Entry entry = (Map.Entry)input;
        entry.getClass();
        input = entry.getValue();
        String str;
        // Byte arrays are joined with ", " so their contents show instead of an identity string.
        if (input instanceof byte[]) {
            str = ArraysKt.joinToString((byte[])input, ", ", "[", "]", -1, "...", null);
        } else {
            str = String.valueOf(entry.getValue());
        }
        StringBuilder stringBuilder = new StringBuilder("  ");
        String keyName = ((PreferenceKey)entry.getKey()).name;
        // Produces an indented line, for example key name "count" with value 3 gives "  count =
        // 3".
        return StringConcat.concat(stringBuilder, keyName, " = ", str);
    }

    /**
     * The object argument is ignored; only kind is stored.
     */
    public DispatchFunction(Object ignored, int kind) {
        this.kind = kind;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...), and it
        // never returns.
        throw (T) thrown;
    }
}
