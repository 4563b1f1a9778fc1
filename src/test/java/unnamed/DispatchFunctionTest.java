/*
 * DispatchFunction chooses its behaviour from the int given to its constructor, and run builds a
 * new one for each call and applies it to the input. The tests group the kinds by job: logging
 * failed results, mapping orientation ordinals, constant and key extractors, casting coroutine
 * context elements, rendering values as text, resolving paths and logging camera completions,
 * parsing credentials, pruning daily counters, testing date-time characters, and building a JSON
 * element descriptor. Kinds 99 and -1 produce the same indented "key = value" form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.debug.internal.DebugCoroutineInfoImpl;
import kotlinx.coroutines.debug.internal.DebugProbesImpl;
import kotlinx.serialization.descriptors.PolymorphicKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.json.JsonElementKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DispatchFunctionTest {
    private static Object run(int kind, Object input) {
        return new DispatchFunction(kind).invoke(input);
    }

    @Test
    public void logsOnlyFailedTaskResults() {
        ShadowLog.clear();
        // Kind 0 with a successful result logs nothing. Kind 9 with a failure logs one entry under
        // the orientation tag and nothing under the analyzer tag.
        assertNull(run(0, new TaskResult(false, null)));
        assertNull(run(9, new TaskResult(true, new IllegalStateException("lost"))));
        assertEquals(1, ShadowLog.getLogsForTag("DeviceOrientationManager.onDeviceOrientationChanged").size());
        assertTrue(ShadowLog.getLogsForTag("Analyzer.analyze").isEmpty());
    }

    @Test
    public void mapsOrientationToOrdinalAndBack() {
        // Kind 1 maps LANDSCAPE_LEFT to its ordinal 2, and kind 2 maps it back. Ordinal 4 has no
        // constant, so kind 2 throws NoSuchElementException.
        assertEquals(2, run(1, Orientation.LANDSCAPE_LEFT));
        assertSame(Orientation.LANDSCAPE_LEFT, run(2, 2));
        assertThrows(NoSuchElementException.class, () -> run(2, 4));
    }

    @Test
    public void acceptsAllAndExtractsKeys() {
        ItemWrapper wrapper = new ItemWrapper(new ItemWrapper.Keys("a", "b"));
        // Kind 3 returns null and kind 4 returns true for the inputs given. Kinds 10 and 11 return
        // the wrapper's first and second key.
        assertNull(run(3, new IgnoredArgument()));
        assertEquals(Boolean.TRUE, run(4, new FilterCandidate()));
        assertEquals("a", run(10, wrapper));
        assertEquals("b", run(11, wrapper));
    }

    @Test
    public void castsContextElementsByKey() {
        CoroutineDispatcher pool = ExecutorsKt.from(Executors.newSingleThreadExecutor());
        Job job = JobKt.Job(null);
        // Kind 5 passes the unconfined dispatcher through and gives null for a Job. Kind 12 passes
        // the executor-backed dispatcher through and gives null for the unconfined one.
        assertSame(Dispatchers.getUnconfined(), run(5, Dispatchers.getUnconfined()));
        assertNull(run(5, job));
        assertSame(pool, run(12, pool));
        assertNull(run(12, Dispatchers.getUnconfined()));
        Object owner = new DebugProbesImpl.CoroutineOwner<>(CompletedContinuation.INSTANCE, new DebugCoroutineInfoImpl(job, null, 1));
        // Kind 8 reports whether the owner's job is still active: true before the cancel and false
        // after it.
        assertEquals(true, run(8, owner));
        job.cancel(null);
        assertEquals(false, run(8, owner));
    }

    @Test
    public void rendersValuesAsText() {
        // An entry is rendered as key, " : ", then the array's contents. Nested arrays are
        // rendered deeply, and null is shown as "null".
        assertEquals("ids : [1, 2]", run(6, new SimpleEntry<>("ids", new Object[] {1, 2})));
        assertEquals("[1, [2, null]]", run(7, new Object[] {1, new Object[] {2, null}}));
        // The key is quoted with its inner quote escaped, followed by a colon and the JSON value.
        assertEquals("\"a\\\"b\":1", run(27, new SimpleEntry<>("a\"b", JsonElementKt.JsonPrimitive(1))));
        // Two spaces of indent, the key's name, " = ", then the value. A byte array is listed as
        // signed values, so 0xff shows as -1.
        assertEquals("  bytes = [1, -1]", run(99, new SimpleEntry<>(new PreferenceKey("bytes"), new byte[] {1, -1})));
        assertEquals("  n = 3", run(-1, new SimpleEntry<>(new PreferenceKey("n"), 3)));
        // A byte becomes two lowercase hex digits read as unsigned, so 10 gives "0a" and -1 gives
        // "ff".
        assertEquals("0a", run(19, (byte) 10));
        assertEquals("ff", run(28, (byte) -1));
        // Everything after the first '=' is replaced, including a later '='. A string without '='
        // comes back unchanged.
        assertEquals("token=<redacted>", run(18, "token=abc=d"));
        assertEquals("plain", run(18, "plain"));
    }

    @Test
    public void resolvesCanonicalPathAndLogsCameraCompletions() throws Exception {
        File file = new File("target/../target/x");
        // The ".." segment is resolved, giving the absolute canonical path.
        assertEquals(new CanonicalPath(file.getCanonicalFile().getAbsolutePath()), run(13, file));
        ShadowLog.clear();
        // With debug logging enabled for the tag, both a null completion and a failed completion
        // return Unit and log one line each.
        ShadowLog.setLoggable("CXCP", Log.DEBUG);
        assertSame(Unit.INSTANCE, run(14, null));
        assertSame(Unit.INSTANCE, run(15, new RuntimeException()));
        assertEquals(2, ShadowLog.getLogsForTag("CXCP").size());
    }

    @Test
    public void parsesSignInCredential() {
        String key = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_";
        Bundle bundle = new Bundle();
        bundle.putString(key + "ID", "me@example.org");
        bundle.putString(key + "ID_TOKEN", "token");
        bundle.putString(key + "GIVEN_NAME", "Ann");
        bundle.putParcelable(key + "PROFILE_PICTURE_URI", Uri.parse("content://pic"));
        // Fields absent from the bundle come back as null.
        assertEquals(new SignedInAccount("me@example.org", "token", null, null, "Ann", Uri.parse("content://pic"), null),
                run(16, new CredentialData(bundle)));
        // Without the ID token, kind 16 throws CredentialParseException.
        bundle.remove(key + "ID_TOKEN");
        assertThrows(CredentialParseException.class, () -> run(16, new CredentialData(bundle)));
    }

    @Test
    public void prunesDailyCounterPrefs() {
        // Today's date in the counter's own day format, so the comparison matches what kind 17
        // computes.
        String today = DailyCounter.formatDay(System.currentTimeMillis());
        MutablePrefs prefs = new MutablePrefs();
        prefs.set(new PreferenceKey("kept"), Set.of(today, "2000-01-01"));
        prefs.set(new PreferenceKey("stale"), Set.of("2000-01-01"));
        prefs.set(new PreferenceKey("name"), "x");
        // Kind 17 drops past days from string sets, removes a key whose set ends up empty, leaves
        // non-set values alone, and in this case sets the counter key to 1.
        run(17, prefs);
        assertEquals(Map.of(new PreferenceKey("kept"), Set.of(today), new PreferenceKey("name"), "x", DailyCounter.counterKey, 1L), prefs.asMap());
        // Once no set still holds today, the counter key is absent after pruning.
        prefs.remove(new PreferenceKey("kept"));
        run(17, prefs);
        assertFalse(prefs.asMap().containsKey(DailyCounter.counterKey));
    }

    @Test
    public void testsDateTimeCharacters() {
        StringBuilder accepted = new StringBuilder();
        // Each group of digits covers one kind from 20 to 25 against '-', 't', 'T', ':' and '9'.
        // Kinds 20 and 21 accept only '-', kind 22 accepts only 't' and 'T', kinds 23 and 24
        // accept only ':', and kind 25 accepts only the digit.
        for (int kind = 20; kind <= 25; kind++) {
            for (char c : "-tT:9".toCharArray()) {
                accepted.append(run(kind, c) == Boolean.TRUE ? 1 : 0);
            }
            accepted.append(' ');
        }
        assertEquals("10000 10000 01100 00010 00010 00001 ", accepted.toString());
    }

    @Test
    public void buildsJsonElementSchema() {
        // Kind 26 serves as the builder block that adds the sealed element descriptors.
        SerialDescriptor descriptor = SerialDescriptorsKt.buildSerialDescriptor("JsonElement", PolymorphicKind.SEALED.INSTANCE,
                new SerialDescriptor[0], new DispatchFunction(26));
        // It adds five elements. Element 4 is named JsonArray, and element 0 carries
        // JsonPrimitive's descriptor.
        assertEquals(5, descriptor.getElementsCount());
        assertEquals("JsonArray", descriptor.getElementName(4));
        assertEquals("kotlinx.serialization.json.JsonPrimitive", descriptor.getElementDescriptor(0).getSerialName());
    }
}
