/*
 * Robolectric tests that build PluginHandler through its many constructors, where each setup gives
 * it a different job. Each test checks one behaviour: Firebase background messaging, subtitle
 * packet decoding, annotation argument loading, proto lookups, emoji metadata, installation ids,
 * model downloads, recorder audio, Pigeon channels, or span and provider building. The into helper
 * turns the plugin callback into a flat list, so a whole sequence of replies can be compared with
 * one assertEquals.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.style.LocaleSpan;
import android.text.style.TtsSpan;
import android.text.style.URLSpan;

import com.google.mlkit.common.model.CustomRemoteModel;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/** PluginHandler's library jobs, each built as its caller builds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginHandlerTest {
    /**
     * The messaging and installation id tests both go through this application. The later handler
     * in the id test reads back what the first one stored through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Flattens each callback into the list. success adds "success" and the result, error adds
     * "error" with the code and message but drops the details, and notImplemented adds one marker.
     * Two success calls therefore give four entries.
     */
    private static CompletableCallback into(List<Object> answer) {
        return new CompletableCallback() {
            @Override
            public void success(Object result) {
                answer.addAll(Arrays.asList("success", result));
            }

            @Override
            public void error(String code, String message, Object details) {
                answer.addAll(Arrays.asList("error", code, message));
            }

            @Override
            public void notImplemented() {
                answer.add("notImplemented");
            }
        };
    }

    @Test
    public void backgroundMessagesWaitForDartThenReachIt() throws Exception {
        // Stores callback handle 42 where the service looks for it. It comes back as
        // userCallbackHandle in the message that Dart receives.
        context.getSharedPreferences("io.flutter.firebase.messaging.callback", 0).edit().putLong("user_callback_handle", 42L).commit();
        // Starting the isolate returns the handler that later gets the initialized call. Its extra
        // holds the engine whose Dart messenger the test listens on.
        PluginHandler executor = FlutterFirebaseMessagingBackgroundService.startBackgroundIsolate(context);
        List<Object> onDart = new ArrayList<>();
        ((BackgroundEngine) executor.extra).dart.setMessageHandler(FlutterFirebaseMessagingBackgroundService.CHANNEL, (message, reply) -> {
            onDart.add(new MessageEncoder().decode(message));
            reply.reply(new MessageEncoder().encode(Arrays.asList(true)));
        });
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "m1");
        bundle.putString("from", "123");
        bundle.putString("title", "Hi");
        Parcel parcel = Parcel.obtain();
        // The message travels as the marshalled bytes of a PushMessage parcel, stored under the
        // notification extra.
        new PushMessage(bundle).writeToParcel(parcel, 0);
        Intent intent = new Intent().putExtra("notification", parcel.marshall());
        parcel.recycle();

        // Dart has not yet reported that it is initialized, so the message stays queued and
        // nothing reaches the handler.
        FlutterFirebaseMessagingBackgroundService.enqueueMessage(intent);
        assertTrue(onDart.isEmpty());
        List<Object> answer = new ArrayList<>();
        // The initialized call answers true and drains the queue into Dart.
        executor.onMethodCall(new ChannelDispatcher("MessagingBackground#initialized", null), into(answer));

        assertEquals(Arrays.asList("success", true), answer);
        assertTrue(FlutterFirebaseMessagingBackgroundService.messagingQueue.isEmpty());
        // google.message_id becomes messageId, from becomes senderId, and the remaining title key
        // ends up under data.
        Map message = Map.of("messageId", "m1", "senderId", "123", "data", Map.of("title", "Hi"));
        assertEquals(List.of(List.of("MessagingBackground#onMessage", Map.of("userCallbackHandle", 42L, "message", message))), onDart);
        CountDownLatch latch = new CountDownLatch(1);
        // Handled directly once Dart is ready, the same intent counts the latch down when Dart
        // replies, which here happens before the call returns.
        executor.handleBackgroundMessage(intent, latch);
        assertEquals(0, latch.getCount());
    }

    @Test
    public void vobsubPacketBecomesABitmapCue() {
        // The header gives the 720x480 frame size and the palette that the bitmap colours come
        // from.
        PluginHandler parser = new PluginHandler(List.of("size: 720x480\npalette: 000000, ffffff, ff0000".getBytes(StandardCharsets.UTF_8)));
        byte[] packet = {0, 31, 0, 8, 0, 1, 0, 2, 0, 0, 0, 8, 3, 0x02, 0x10, 4, -1, -1, 5, 6, 0x40, 0x67, 3, 0x20, 0x33, 6, 0, 4, 0, 6, -1};
        List<TimedCues> cues = new ArrayList<>();

        // The full packet yields one timed entry that holds a cue. The same bytes cut off at 20
        // still yield an entry, but with no cues.
        parser.decodeSubtitle(packet, 0, packet.length, new ParseOptions(), cues::add);
        parser.decodeSubtitle(packet, 0, 20, new ParseOptions(), cues::add);

        SubtitleCue cue = (SubtitleCue) cues.get(0).cues.get(0);
        // Position, line, width and height come out as fractions of the 720x480 frame. A 4x2
        // bitmap at pixel offset 100, 50 therefore gives these values.
        assertEquals(100 / 720f, cue.position, 1e-6);
        assertEquals(50 / 480f, cue.line, 1e-6);
        assertEquals(4 / 720f, cue.size, 1e-6);
        assertEquals(2 / 480f, cue.bitmapHeight, 1e-6);
        Bitmap bitmap = cue.bitmap;
        // The pixel colours are the palette's white and red, made fully opaque.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(3, 0));
        assertEquals(0xFFFF0000, bitmap.getPixel(0, 1));
        assertTrue(cues.get(1).cues.isEmpty());
    }

    @Test
    public void arrayArgumentsCollectIntoATypedArrayOrPassNestedAnnotationsOn() {
        ClassIdentifier tags = new ClassIdentifier("a/Tags");
        ClassIdentifier container = new ClassIdentifier("a/Tag.Container");
        ClassIdentifier tag = new ClassIdentifier("a/Tag");
        SimpleName values = new SimpleName("values");
        TypeRef arrayType = new TypeRef();
        // The loader knows one class, Tags, whose single parameter values has type arrayType. It
        // also receives Tag.Container in a set; the second half of the test shows that its value
        // argument passes nested annotations on.
        AnnotationLoader loader = new AnnotationLoader(new ModuleRef(),
                Map.of(tags, new ClassDeclaration(tags, List.of(new ParameterInfo(values, arrayType)))), Set.of(container));
        AnnotationCollector collector = (AnnotationCollector) loader.createArgumentVisitor(tags, SourceInfo.NONE, new ArrayList());
        // A visitor for the values argument of the Tags collector. Each add call appends one
        // element, and finish stores the whole array.
        PluginHandler array = new PluginHandler(loader, values, collector);
        array.addAnnotationArgument("x");
        // An object that matches no constant kind becomes an error element that names the
        // argument.
        array.addAnnotationArgument(new Object());
        array.addAnnotation(tag, new SimpleName("RED"));
        array.addMessage(new ClassLiteral(tag, 0));
        array.finish();

        // The stored constant takes the parameter's declared type from the loader, the very same
        // arrayType instance.
        TypedArrayConstant stored = (TypedArrayConstant) collector.arguments.get(values);
        assertSame(arrayType, stored.type);
        List items = (List) stored.value;
        assertEquals("x", ((ConstantValue) items.get(0)).value);
        assertEquals("Unsupported annotation argument: values", ((ErrorConstant) items.get(1)).value);
        assertEquals(new SimpleName("RED"), ((EnumConstant) items.get(2)).value);
        assertEquals(new ClassLiteralWrapper(new ClassLiteral(tag, 0)), ((ClassLiteralConstant) items.get(3)).value);

        List repeated = new ArrayList();
        // For Tag.Container's value argument, a nested Tag is not stored as an array element. When
        // it finishes, it is appended to the list given to createArgumentVisitor, as an instance
        // with no arguments.
        PluginHandler containerValue = new PluginHandler(loader, new SimpleName("value"),
                (AnnotationCollector) loader.createArgumentVisitor(container, SourceInfo.NONE, repeated));
        containerValue.createRecord(tag).finish();
        containerValue.finish();
        assertEquals(List.of(new AnnotationInstance(tag, Map.of())), repeated);
    }

    @Test
    public void protoLookupsEnumEntriesAndMissingClasses() {
        ClassProto a = new ClassProto(0, List.of());
        ClassProto b = new ClassProto(1, List.of());
        SourceInfo source = new SourceInfo();
        // a and b sit in a package whose string table names a/A and a/B. Finding a/B returns b,
        // together with the source supplied by the lambda.
        PluginHandler finder = new PluginHandler(new PackageProto(List.of(a, b)), new StringTable(List.of("a/A", "a/B")),
                new BinaryVersion(1, 9), id -> source);
        ClassRecord record = finder.getBinding(new ClassIdentifier("a/B"));
        assertSame(b, record.proto());
        assertSame(source, record.source());
        // A class that the package does not contain gives null.
        assertNull(finder.getBinding(new ClassIdentifier("a/C")));

        CacheFactory cache = new CacheFactory();
        EnumEntryProto red = new EnumEntryProto(0);
        EnumEntryProto green = new EnumEntryProto(1);
        // The name table names the enum entries RED and GREEN. secondary memoizes the lookup by
        // name, and tertiary lazily holds the set of all names.
        PluginHandler entries = new PluginHandler(new DeserializedClass(new ClassProto(2, List.of(red, green)),
                new NameTable(List.of("RED", "GREEN")), new Components(cache)));
        assertSame(green, ((MemoizedFunction) entries.secondary).invoke(new SimpleName("GREEN")));
        // An unknown name gives null.
        assertNull(((MemoizedFunction) entries.secondary).invoke(new SimpleName("BLUE")));
        assertEquals(Set.of(new SimpleName("RED"), new SimpleName("GREEN")), ((LazyValue) entries.tertiary).getValue());

        // Declarations for classes that cannot be found come from the shared cache factory.
        PluginHandler missing = new PluginHandler(cache, new ModuleInfo());
        ClassDeclaration declared = missing.resolveMethod(new ClassIdentifier("a/Gone"), List.of(1));
        assertEquals(new ClassIdentifier("a/Gone"), declared.classId());
        // The same id with an equal list returns the same instance, while a different list gives a
        // new one, so both parts form the key.
        assertSame(declared, missing.resolveMethod(new ClassIdentifier("a/Gone"), List.of(1)));
        assertNotSame(declared, missing.resolveMethod(new ClassIdentifier("a/Gone"), List.of(2)));
    }

    /**
     * Writes the ints one after another starting at at, four bytes apart. Absolute puts are used,
     * so the buffer's position never moves.
     */
    private static void put(ByteBuffer buffer, int at, int... ints) {
        for (int value : ints) {
            buffer.putInt(at, value);
            at += 4;
        }
    }

    @Test
    public void emojiMetadataBuildsCodepointsAndTheirTable() {
        ByteBuffer buffer = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(0, (short) 8).putShort(6, (short) 4);
        buffer.putShort(28, (short) 18).putShort(32, (short) 4).putShort(44, (short) 8);
        put(buffer, 8, 8, 4, 2, 28, 48);
        put(buffer, 48, 20, 0x1F600, 8, 0, 1, 0x1F600);
        put(buffer, 72, 44, 0x1F44D, 8, 0, 2, 0x1F44D, 0x1F3FB);

        PluginHandler repo = new PluginHandler(Typeface.DEFAULT, new TableReader(buffer, 8));

        // secondary holds the codepoints 0x1F600 and 0x1F44D in entry order. Each takes two chars,
        // because both lie above the Basic Multilingual Plane.
        assertEquals(new String(Character.toChars(0x1F600)) + new String(Character.toChars(0x1F44D)), new String((char[]) repo.secondary));
        CharTable table = (CharTable) repo.tertiary;
        // The table is a tree keyed by codepoint. The one-codepoint sequence ends at the first
        // level with entry index 0, while 0x1F44D followed by 0x1F3FB ends one level deeper with
        // index 1.
        assertEquals(0, table.children.get(0x1F600).entry.index);
        assertEquals(1, table.children.get(0x1F44D).children.get(0x1F3FB).entry.index);
        // Overwriting this one int makes the constructor reject the data.
        buffer.putInt(88, 0);
        assertThrows(IllegalArgumentException.class, () -> new PluginHandler(Typeface.DEFAULT, new TableReader(buffer, 8)));
    }

    @Test
    public void installationIdIsMadeRegisteredAndStoredOnce() throws Exception {
        // A fresh handler creates an id, registers it, and logs INSTALLATION_ID_INIT as its latest
        // event.
        PluginHandler first = new PluginHandler(context, new ApiOptions());
        first.ensureInstallationId();
        String id = ((InstallationId) first.extra).id();
        assertEquals(22, id.length());
        assertTrue("cdef".indexOf(id.charAt(0)) >= 0);
        assertTrue(InstallationIdRegistrar.REGISTERED.contains(id));
        assertEquals(EventType.INSTALLATION_ID_INIT, ((EventLogger) first.tertiary).events.getLast()[0]);

        // A second handler on the same context reads the stored id back instead of making a new
        // one, and logs exactly one event.
        PluginHandler later = new PluginHandler(context, new ApiOptions());
        later.ensureInstallationId();
        assertEquals(new InstallationId(id), later.extra);
        assertEquals(1, ((EventLogger) later.tertiary).events.size());
    }

    @Test
    public void modelDownloadReplies() {
        RemoteModelManager manager = new RemoteModelManager();
        List<Object> answer = new ArrayList<>();
        PluginHandler reply = new PluginHandler(into(answer), new ModelDownloader(manager), new CustomRemoteModel("birds"),
                new DownloadConditions(false), 0);
        // idle runs whatever the false result posted to the main looper before the true result is
        // reported. The four entries are two success calls, each with "success" as its result.
        reply.onDownloadResult(false);
        shadowOf(Looper.getMainLooper()).idle();
        reply.onDownloadResult(true);
        assertEquals(Arrays.asList("success", "success", "success", "success"), answer);
        assertTrue(manager.isModelDownloaded(new CustomRemoteModel("birds")));

        List<Object> failed = new ArrayList<>();
        // An empty model name fails with code "error", and the message is the exception's
        // toString.
        new PluginHandler(into(failed), new ModelDownloader(manager), new CustomRemoteModel(""), new DownloadConditions(false), 0)
                .onDownloadResult(false);
        assertEquals(Arrays.asList("error", "error", "java.lang.IllegalArgumentException: No model name"), failed);
        // onError on the first handler appends an error of the same shape after its four success
        // entries.
        reply.onError(new IllegalStateException("offline"));
        assertEquals(Arrays.asList("error", "error", "java.lang.IllegalStateException: offline"), answer.subList(4, 7));
    }

    @Test
    public void recorderAudioWaitsForTheMuxerAndPassesOneError() {
        VideoRecorder recorder = new VideoRecorder();
        ActiveRecording recording = new ActiveRecording();
        ResultCompleter completer = new ResultCompleter();
        PluginHandler listener = new PluginHandler(recorder, completer, recorder, recording);
        EncodedChunk early = new EncodedChunk(new byte[] {1});
        // Before pendingVideoData is set, the chunk is closed at once. Its byte still reaches the
        // recording first once pendingVideoData is set, so its data is held until then.
        listener.onEncodedData(early);
        assertTrue(early.closed);
        assertTrue(recording.audio.isEmpty());
        recorder.pendingVideoData = new Object();
        listener.onEncodedData(new EncodedChunk(new byte[] {2}));
        listener.onEncodedData(new EncodedChunk(new byte[] {3}));
        assertEquals(List.of(1, 2, 3), recording.audio.stream().map(bytes -> (int) bytes[0]).toList());

        EncodeFailure failure = new EncodeFailure("no mic");
        // Only the first encode error is kept; the second one is ignored.
        listener.onEncodeError(failure);
        listener.onEncodeError(new EncodeFailure("again"));
        assertSame(failure, recorder.audioError);
        listener.onComplete();
        assertTrue(completer.isDone());
        // With audio disabled, further encoded data is treated as a state error.
        recorder.audioState = AudioState.DISABLED;
        assertThrows(IllegalStateException.class, () -> listener.onEncodedData(new EncodedChunk(new byte[] {4})));
    }

    @Test
    public void pigeonChannelsBindToTheApiAndUnbind() {
        FlutterEngine engine = new FlutterEngine();
        FallbackStrategyApi api = new FallbackStrategyApi(new PigeonRegistrar()) {
            @Override
            public Object fallbackStrategy(int rule, Object quality) {
                return rule + ":" + quality;
            }
        };
        // The sending side of the lowerQualityThan channel, using the API's codec.
        PluginHandler channel = new PluginHandler(engine.dart, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityThan",
                api.registrar.getCodec(), null, 3);
        List<Object> replies = new ArrayList<>();

        // setUp with the API registers its handler. The reply is a one-element list that wraps
        // what fallbackStrategy returned.
        FallbackStrategyPigeon.setUp(engine, api);
        channel.sendMessage(List.of("FHD"), replies::add);
        // setUp with null removes the handler, so the next message gets a null reply.
        FallbackStrategyPigeon.setUp(engine, null);
        channel.sendMessage(List.of("FHD"), replies::add);

        assertEquals(Arrays.asList(List.of("3:FHD"), null), replies);
        List<Runnable> queued = new ArrayList<>();
        // This handler runs on a task queue whose runnables are only collected. The echo therefore
        // stays pending until they are run.
        PluginHandler onQueue = new PluginHandler(engine, "echo", new MessageEncoder(), new TaskQueueRef(queued::add), 3);
        onQueue.setHandler((message, reply) -> reply.reply(message));
        new PluginHandler(engine.dart, "echo", new MessageEncoder(), null, 3).sendMessage("hi", replies::add);
        // There are still only two replies, because the echo waits in queued.
        assertEquals(2, replies.size());
        queued.forEach(Runnable::run);
        assertEquals("hi", replies.get(2));
    }

    @Test
    public void spannableScopesAndProviders() {
        PluginHandler text = new PluginHandler("Hello world", List.of(new TextAnnotation(TextAnnotation.Kind.VERBATIM, 0, 5),
                new LanguageAnnotation(6, 11, "fr")), "en", "https://example.org", 0);
        SpannableString spannable = text.buildSpannable();
        TtsSpan verbatim = spannable.getSpans(0, 11, TtsSpan.class)[0];
        assertEquals(5, spannable.getSpanEnd(verbatim));
        // getSpans returns every span that overlaps the range, so this count includes any locale
        // span that reaches into 6..11, not only the French one.
        assertEquals(2, spannable.getSpans(6, 11, LocaleSpan.class).length);
        assertEquals("https://example.org", spannable.getSpans(0, 11, URLSpan.class)[0].getURL());
        // Without text there is no spannable.
        assertNull(new PluginHandler(null, null, null, null, 0).buildSpannable());

        PluginHandler root = new PluginHandler(null, new ScopeKey("root"), null, null, 0);
        PluginHandler child = new PluginHandler(root, new ScopeKey("child"), null, null, 0);
        // The key is looked up through the receiver's parent chain. child finds root's key, but
        // root has no parent and so cannot find child's.
        assertTrue(child.isAncestorOf(new ScopeKey("root")));
        assertFalse(root.isAncestorOf(new ScopeKey("child")));

        Executor executor = Runnable::run;
        TaskRunner runner = new TaskRunner(null, null);
        CachedValue computed = () -> "v";
        // Each argument is a provider. get reads all four into a new Aggregate in order, and the
        // third field is computed itself.
        PluginHandler providers = new PluginHandler((ValueProvider) () -> executor, (ValueProvider) () -> runner,
                (CachedValue) () -> computed, (ValueProvider) () -> runner, 0);
        Aggregate bundle = (Aggregate) providers.get();
        assertEquals(Arrays.asList(executor, runner, computed, runner), Arrays.asList(bundle.first, bundle.second, bundle.third, bundle.fourth));
        // get builds a new Aggregate on every call.
        assertNotSame(bundle, providers.get());
    }
}
