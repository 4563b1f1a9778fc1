/*
 * Bundles many unrelated jobs behind one class: each constructor sets `type` and fills the untyped
 * slots `primary`, `secondary`, `tertiary` and `extra` with the objects one job needs, and each
 * interface or helper method casts those slots back to the types its constructor stored. Jobs
 * include answering platform-channel calls for audio recording and media tasks, draining queued
 * background push messages, decoding bitmap subtitle packets, collecting annotation arguments,
 * building lookup maps from class and enum protos, and creating and storing an installation id.
 * Only `onMethodCall` reads `type`; every other method assumes it is called on an instance built
 * by the matching constructor. Called on any other instance, its casts throw ClassCastException or
 * read the wrong objects. The static helpers convert ARGB frames to YUV, scale and zoom bitmaps
 * and drain a MediaCodec into a MediaMuxer, all for a fixed 720x1280 frame.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.LocaleSpan;
import android.text.style.TtsSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.mlkit.common.model.CustomRemoteModel;
import com.google.mlkit.common.model.DownloadConditions;
import com.kitahan.kitahan.MainActivity;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Inflater;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

/**
 * One class implements several callback interfaces, so one instance can be handed to whichever API
 * needs that callback; which methods make sense depends on the constructor used.
 */
public final class PluginHandler extends MetadataBuilder implements ArrayArgumentVisitor, CallHandler, BooleanResultListener, ClassRecordFinder,
        EncoderListener, CueParser, CompletionListener, ValueProvider {
    /**
     * Set once by each constructor; `onMethodCall` treats 8 as the background-messaging handler
     * and any other value as the media and recording handler.
     */
    public final int type;
    /**
     * Static slot with no reads or writes in this class.
     */
    public static PluginHandler instance;

    /*
     * The slots come from MetadataBuilder. Meaning depends on the constructor, for example the Activity for recording, the collected
     * value list for annotations, the string table for class lookups, or the parent for
     * `isAncestorOf`.
     */

    /**
     * Builds a per-entry char array and a CharTable from a table reader; the vector length read
     * from field 6 gives both the array size and the loop count.
     */
    public PluginHandler(Typeface typeface, TableReader tableReader) {
        this.type = 12;

        this.extra = typeface;
        this.primary = tableReader;
        this.tertiary = new CharTable(1024);

        // length of the codepoint vector
        int fieldOffset = tableReader.offset(6);
        // `offset(6)` returning 0 means the field is absent, so the vector is treated as empty and
        // no entries are read.
        int count;
        if (fieldOffset != 0) {
            int fieldPosition = fieldOffset + tableReader.position;
            // The value stored at the field is a relative offset, so the vector's own position is
            // the field position plus that value; its first int is the element count.
            int vectorPosition = ((ByteBuffer) tableReader.buffer).getInt(fieldPosition) + fieldPosition;
            count = ((ByteBuffer) tableReader.buffer).getInt(vectorPosition);
        } else {
            count = 0;
        }
        // Two chars per entry, because `Character.toChars` writes a surrogate pair for codepoints
        // above the Basic Multilingual Plane; entry i starts at index i*2, so 3 entries need 6
        // chars.
        this.secondary = new char[count * 2];

        // Reads the same vector length again with the same steps, so `entryCount` always equals
        // `count`.
        fieldOffset = tableReader.offset(6);
        final int entryCount;
        if (fieldOffset != 0) {
            int fieldPosition = fieldOffset + tableReader.position;
            int vectorPosition = ((ByteBuffer) tableReader.buffer).getInt(fieldPosition) + fieldPosition;
            entryCount = ((ByteBuffer) tableReader.buffer).getInt(vectorPosition);
        } else {
            entryCount = 0;
        }

        for (int i = 0; i < entryCount; ++i) {
            final CodepointEntry codepointEntry = new CodepointEntry(this, i);

            GlyphRecord record = codepointEntry.metadata();
            int recordOffset = record.offset(4);
            // The codepoint comes from field 4 of the entry's metadata, or 0 when that field is
            // absent; a codepoint that fits in one char leaves the second slot of its pair at
            // zero.
            Character.toChars(recordOffset != 0 ? ((ByteBuffer) record.buffer).getInt(recordOffset + record.position) : 0,
                    (char[]) this.secondary, i * 2);

            GlyphRecord lengthRecord = codepointEntry.metadata();
            int lengthOffset = lengthRecord.offset(16);
            int codepointLength;
            if (lengthOffset != 0) {
                int fieldPosition = lengthOffset + lengthRecord.position;
                int vectorPosition = ((ByteBuffer) lengthRecord.buffer).getInt(fieldPosition) + fieldPosition;
                codepointLength = ((ByteBuffer) lengthRecord.buffer).getInt(vectorPosition);
            } else {
                codepointLength = 0;
            }
            // Each entry must have a non-empty codepoint vector at field 16; a zero or absent
            // length is passed to checkArgument as a failure with this message.
            Preconditions.checkArgument(codepointLength > 0, "invalid metadata codepoint length");

            CharTable charTable = (CharTable) this.tertiary;
            GlyphRecord endRecord = codepointEntry.metadata();
            int endOffset = endRecord.offset(16);
            int endLength;
            if (endOffset != 0) {
                int fieldPosition = endOffset + endRecord.position;
                int vectorPosition = ((ByteBuffer) endRecord.buffer).getInt(fieldPosition) + fieldPosition;
                endLength = ((ByteBuffer) endRecord.buffer).getInt(vectorPosition);
            } else {
                endLength = 0;
            }
            // Field 16's length is read a third time; it gives the end index passed to the table,
            // so an entry of length 2 is stored with 0 and 1 as its first and last indices.
            charTable.put(codepointEntry, 0, endLength - 1);
        }
    }

    /**
     * Holds two strings, a string array and a listener in the slots, with no other work.
     */
    public PluginHandler(String s, String[] systemService, String s2, RequestListener requestListener) {
        this.type = 16;

        this.primary = s;
        this.secondary = systemService;
        this.extra = s2;
        this.tertiary = requestListener;
    }

    /**
     * Slots used by `setListener`, `onComplete`, `onEncodedData` and `onEncodeError`: the recorder
     * in `extra`, the completer in `primary`, the error sink in `secondary` and the active
     * recording in `tertiary`.
     */
    public PluginHandler(VideoRecorder videoRecorder, Completer completer, ErrorSink errorSink, ActiveRecording recording) {
        this.type = 15;

        this.extra = videoRecorder;
        this.primary = completer;
        this.secondary = errorSink;
        this.tertiary = recording;
    }

    public PluginHandler(CacheFactory cacheFactory, ModuleInfo moduleInfo) {
        this.type = 13;
        // `getClass()` here only forces a NullPointerException on a null argument; the same
        // pattern is used throughout the class.
        moduleInfo.getClass();
        this.primary = cacheFactory;
        this.secondary = moduleInfo;
        // Two memoized lookups from the same factory, told apart by the selector 0 or 1;
        // `resolveMethod` calls the one in `extra`, so repeated equal requests can share one
        // result.
        this.tertiary = cacheFactory.memoize(new LookupFunction(this, 0));
        this.extra = cacheFactory.memoize(new LookupFunction(this, 1));
    }

    /**
     * Generic form for callers that fill the four slots themselves; `type` is taken as given.
     */
    public PluginHandler(Object primary, Object secondary, Object tertiary, Object extra, int type) {
        this.type = type;

        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.extra = extra;
    }

    public PluginHandler(PackageProto packageProto, StringTable stringTable, BinaryVersion binaryVersion,
            SourceProvider sourceProvider) {
        // Keeps the string table, version and source provider for `getBinding`, and indexes the
        // package's class protos by class id in `extra`.
        this.type = 14;

        this.primary = stringTable;
        this.secondary = binaryVersion;
        this.tertiary = sourceProvider;

        final List classes = packageProto.classes;
        classes.getClass();
        final Iterable list = classes;
        // Capacity is derived from the list size (10 when the size is not known), then raised to
        // at least 16.
        final int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list, 10));
        final Map map = new LinkedHashMap((capacity < 16) ? 16 : capacity);

        for (final Object next : list) {
            // The key is resolved through the string table; if two protos resolve to the same id,
            // the later one replaces the earlier one, and insertion order is kept.
            map.put(NameResolution.classId((StringTable) this.primary, ((ClassProto) next).fqNameIndex), next);
        }

        this.extra = map;
    }

    /**
     * `getClass()` rejects a null plugin; the Handler is bound to the main looper so posted work
     * runs on the UI thread.
     */
    public PluginHandler(MainActivity plugin, DartChannel channel) {
        this.type = 11;
        plugin.getClass();
        this.primary = plugin;
        this.secondary = channel;
        this.tertiary = new Handler(Looper.getMainLooper());
    }

    /**
     * Both flags start false; `onMethodCall` sets `primary` once the Dart side reports it is
     * initialized.
     */
    public PluginHandler() {
        this.type = 8;

        this.primary = new AtomicBoolean(false);
        this.secondary = new AtomicBoolean(false);
    }

    /**
     * Reads subtitle setup text from the first initialization entry only; the palette and plane
     * size it finds are kept in the SpuState that `decodeSubtitle` later needs.
     */
    public PluginHandler(List<byte[]> initializationData) {
        this.type = 18;

        this.primary = new ByteReader();
        this.secondary = new ByteReader();
        final SpuState spuState = new SpuState();
        this.tertiary = spuState;

        final String text = new String(initializationData.get(0), StandardCharsets.UTF_8).trim();
        final String unusedText = MediaUtil.TEXT;
        // Splitting on optional CR plus LF accepts both line-ending styles, and the -1 limit keeps
        // trailing empty lines instead of dropping them.
        final String[] lines = text.split("\\r?\\n", -1);

        for (String line : lines) {
            if (line.startsWith("palette: ")) {
                // Each comma-separated entry is parsed as hex, so "palette: 000000, ffffff" gives
                // `{0x000000, 0xffffff}`; a later palette line replaces an earlier one.
                final String[] colorValues = line.substring("palette: ".length()).split(",", -1);
                spuState.palette = new int[colorValues.length];

                for (int j = 0; j < colorValues.length; ++j) {
                    final int[] palette = spuState.palette;
                    final String colorText = colorValues[j].trim();
                    int color;
                    try {
                        color = Integer.parseInt(colorText, 16);
                    } catch (RuntimeException err) {
                        Logs.warnWithCause("VobsubParser", "Parsing color failed", err);
                        color = 0;
                    }
                    palette[j] = color;
                }
            } else if (line.startsWith("size: ")) {
                // Expects "WxH", e.g. "720x480" gives width 720 and height 480; anything not split
                // into exactly two parts is logged and ignored.
                final String[] sizeParts = line.substring("size: ".length()).trim().split("x", -1);
                if (sizeParts.length != 2) {
                    Logs.warn("VobsubParser", "Ignoring malformed IDX size line: '" + line + "'");
                } else {
                    try {
                        spuState.planeWidth = Integer.parseInt(sizeParts[0]);
                        // If only the height fails to parse, the new width has already been
                        // stored, but `hasPlane` stays false, so decoding still skips packets.
                        spuState.planeHeight = Integer.parseInt(sizeParts[1]);
                        spuState.hasPlane = true;
                    } catch (RuntimeException err) {
                        Logs.warnWithCause("VobsubParser", "Parsing IDX failed", err);
                    }
                }
            }
        }
    }

    public PluginHandler(CoreComponent coreComponent, WorkerPool workerPool, DataStore dataStore,
            StatusTracker statusTracker) {
        // Each of the four dependencies must be non-null; `getClass()` throws NullPointerException
        // before any slot is set.
        this.type = 5;

        coreComponent.getClass();
        workerPool.getClass();
        dataStore.getClass();
        statusTracker.getClass();

        this.primary = coreComponent;
        this.secondary = workerPool;
        this.tertiary = dataStore;
        this.extra = statusTracker;
    }

    /**
     * Leaves all four slots null; callers are expected to fill them directly.
     */
    public PluginHandler(int type) {
        this.type = type;
    }

    public PluginHandler(Context context) {
        this.type = 2;

        // Keeps the application context rather than the one passed in; a null context leaves
        // `primary` null and marks `extra` with the NO_CONTEXT fallback.
        this.primary = (context != null) ? context.getApplicationContext() : null;
        this.tertiary = StatusSource.DEFAULT;
        if (context == null) {
            this.extra = Fallbacks.NO_CONTEXT;
        }
    }

    /**
     * Starts an empty value list; `addAnnotationArgument`, `addAnnotation` and `addMessage` append
     * to it, and `finish` hands the list to the collector.
     */
    public PluginHandler(AnnotationLoader annotationLoader, SimpleName name, AnnotationCollector collector) {
        this.type = 4;

        this.secondary = annotationLoader;
        this.tertiary = name;
        this.extra = collector;
        this.primary = new ArrayList();
    }

    /**
     * The same EventLogger instance is shared by the registrar and by `ensureInstallationId`,
     * which logs timings to it.
     */
    public PluginHandler(Context context, ApiOptions apiOptions) {
        this.type = 0;

        final EventLogger eventLogger = new EventLogger(context, 10);
        this.tertiary = eventLogger;
        this.secondary = new InstallationIdStore(context);
        this.primary = new InstallationIdRegistrar(apiOptions, eventLogger);
    }

    /**
     * Indexes enum entries by resolved name in `primary`; later entries with the same name replace
     * earlier ones.
     */
    public PluginHandler(DeserializedClass deserializedClass) {
        this.type = 7;

        this.extra = deserializedClass;

        final List entries = deserializedClass.proto.enumEntries;
        entries.getClass();
        final Iterable iterable = entries;
        final int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        final Map map = new LinkedHashMap((capacity < 16) ? 16 : capacity);

        for (final Object next : iterable) {
            map.put(NameResolution.name((NameTable) deserializedClass.decoderContext.nameTable,
                    ((EnumEntryProto) next).nameIndex), next);
        }
        this.primary = map;

        final DeserializedClass owner = (DeserializedClass) this.extra;
        // The nullable memoized task and the lazy value are both created through the owning
        // class's cache factory, so they follow its caching rules.
        this.secondary = ((Components) owner.decoderContext.components).cacheFactory
                .memoizeNullable(new LazyTask(2, this, owner));
        final CacheFactory cacheFactory = ((Components) ((DeserializedClass) this.extra).decoderContext.components).cacheFactory;
        final EntryNamesFunction namesFunction = new EntryNamesFunction(this, 7);
        cacheFactory.getClass();
        this.tertiary = new LazyValue(cacheFactory, namesFunction);
    }

    @Override
    public void addAnnotationArgument(Object any) {
        final ArrayList values = (ArrayList) this.primary;
        final AnnotationLoader loader = (AnnotationLoader) this.secondary;
        final SimpleName name = (SimpleName) this.tertiary;
        // Converts the raw argument into a constant; an unsupported value is still added, as an
        // ErrorConstant naming the parameter, so the list length matches the arguments seen.
        ConstantValue constant = ConstantValue.createConstant((ModuleRef) loader.module, any);
        if (constant == null) {
            constant = new ErrorConstant("Unsupported annotation argument: " + name);
        }
        values.add(constant);
    }

    @Override
    public void onMethodCall(final ChannelDispatcher channelDispatcher, final CompletableCallback channelCallback) {
        // Reply value for the recording commands; it is cleared when there is no recorder or a
        // recorder call fails.
        boolean succeeded = true;
        switch (this.type) {
            case 8: {
                // The background-messaging instance answers only the initialization call; every
                // other method name gets notImplemented.
                if (channelDispatcher.method.equals("MessagingBackground#initialized")) {
                    ((AtomicBoolean) this.primary).set(true);
                    Log.i("FLTFireMsgService", "FlutterFirebaseMessagingBackgroundService started!");
                    final List queue = FlutterFirebaseMessagingBackgroundService.messagingQueue;
                    // Locking the shared queue while replaying keeps other threads from adding
                    // intents between the replay and the clear, so none are lost or handled twice.
                    synchronized (queue) {
                        for (Intent intent : (List<Intent>) queue) {
                            FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor
                                    .handleBackgroundMessage(intent, null);
                        }
                        FlutterFirebaseMessagingBackgroundService.messagingQueue.clear();
                    }
                    channelCallback.success(Boolean.TRUE);
                } else {
                    channelCallback.notImplemented();
                }
                return;
            }
            default: {
                // Forces a NullPointerException on a null dispatcher; a null method name falls
                // through to notImplemented.
                channelDispatcher.getClass();
                final String method = channelDispatcher.method;
                if (method != null) {
                    switch (method) {
                        case "encodeVideo": {
                            // The four media tasks run on a worker thread through `runAsync`; the
                            // last MediaTaskRunner argument picks the task, and the runner reports
                            // to the callback.
                            this.runAsync(channelCallback, new MediaTaskRunner(this, channelDispatcher, 3));
                            return;
                        }
                        case "videoInfo": {
                            this.runAsync(channelCallback, new MediaTaskRunner(this, channelDispatcher, 1));
                            return;
                        }
                        case "saveToGallery": {
                            this.runAsync(channelCallback, new MediaTaskRunner(this, channelDispatcher, 2));
                            return;
                        }
                        case "prepare": {
                            this.runAsync(channelCallback, new MediaTaskRunner(this, channelDispatcher, 0));
                            return;
                        }
                        case "recordStop": {
                            // `extra` holds the recorder started by recordStart, or null when none
                            // is running.
                            final MediaRecorder mediaRecorder = (MediaRecorder) this.extra;
                            if (mediaRecorder == null) {
                                succeeded = false;
                            }
                            else {
                                // Clearing the slot before stopping means a failed stop cannot
                                // leave a stale recorder behind; release always runs in finally,
                                // and the reply is false when stop throws or nothing was
                                // recording.
                                this.extra = null;
                                try {
                                    mediaRecorder.stop();
                                }
                                catch (Exception e) {
                                    succeeded = false;
                                }
                                finally {
                                    mediaRecorder.release();
                                }
                            }
                            channelCallback.success(succeeded);
                            return;
                        }
                        case "recordStart": {
                            final Object pathArgument = channelDispatcher.lookupValue("path");
                            pathArgument.getClass();
                            final String path = (String) pathArgument;
                            // `maxMs` is optional; when it is absent the recording is limited to
                            // 10500 ms.
                            final Integer maxMs = (Integer) channelDispatcher.lookupValue("maxMs");
                            int maxDuration;
                            if (maxMs != null) {
                                maxDuration = maxMs.intValue();
                            }
                            else {
                                maxDuration = 10500;
                            }
                            // A recorder still running from an earlier start is stopped and
                            // released first, with stop errors ignored, so only one recorder is
                            // ever held.
                            final MediaRecorder previousRecorder = (MediaRecorder) this.extra;
                            if (previousRecorder != null) {
                                this.extra = null;
                                try {
                                    previousRecorder.stop();
                                }
                                catch (Exception e) {}
                                finally {
                                    previousRecorder.release();
                                }
                            }
                            MediaRecorder recorder;
                            // From API 31 the recorder is built with the Context constructor,
                            // `primary` cast to Activity; older versions use the no-argument
                            // constructor.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                recorder = new MediaRecorder((Activity) this.primary);
                            }
                            else {
                                recorder = new MediaRecorder();
                            }
                            try {
                                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                                // Fixed settings: 64000 bits per second at 44100 Hz, limited to
                                // the requested duration and written to the given path.
                                recorder.setAudioEncodingBitRate(64000);
                                recorder.setAudioSamplingRate(44100);
                                recorder.setMaxDuration(maxDuration);
                                recorder.setOutputFile(path);
                                recorder.prepare();
                                recorder.start();
                                // The recorder is stored only after start succeeds; on any failure
                                // it is released and the reply is false, leaving `extra` null.
                                this.extra = recorder;
                            }
                            catch (Exception e) {
                                recorder.release();
                                succeeded = false;
                            }
                            channelCallback.success(succeeded);
                            return;
                        }
                        default:
                            break;
                    }
                }
                channelCallback.notImplemented();
                return;
            }
        }
    }

    /**
     * Pulls encoded output from the codec into the muxer until the codec marks the end of stream;
     * `endOfStream` decides whether to keep waiting when no buffer is ready.
     */
    public static final void drainEncoder(final MediaCodec mediaCodec, final MediaCodec.BufferInfo bufferInfo,
            final TrackIndex trackIndex, final MediaMuxer mediaMuxer, final boolean endOfStream) {
        while (true) {
            // Waits up to 10000 microseconds for an output buffer.
            final int bufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000L);
            // On -2 the codec's output format is added as a muxer track, its index saved in
            // `trackIndex`, and the muxer started before any sample is written.
            if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex.index = mediaMuxer.addTrack(mediaCodec.getOutputFormat());
                mediaMuxer.start();
                continue;
            }
            if (bufferIndex >= 0) {
                final ByteBuffer byteBuffer = mediaCodec.getOutputBuffer(bufferIndex);
                byteBuffer.getClass();
                // Buffers flagged 0x2 get their size set to 0, so they are released but never
                // written as samples.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0x0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0) {
                    final int track = trackIndex.index;
                    // Samples are written only after a track has been added, i.e. once the index
                    // is non-negative.
                    if (track >= 0) {
                        mediaMuxer.writeSampleData(track, byteBuffer, bufferInfo);
                    }
                }
                mediaCodec.releaseOutputBuffer(bufferIndex, false);
                // The loop ends only after a buffer flagged 0x4 has been released.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0x0) {
                    continue;
                }
            }
            else if (endOfStream) {
                continue;
            }
            return;
        }
    }

    public static final void drawZoomedFrame(final Paint paint, final Canvas canvas, final Bitmap bitmap, final float progress,
            final int alpha) {
        // The zoom grows by 6% per unit of `progress`, so 1 scales by 1.06, around (360, 640), the
        // centre of a 720x1280 frame.
        final float scale = progress * 0.06f + 1.0f;
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, 360.0f, 640.0f);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Returns null when the file at `index` cannot be decoded; otherwise always returns exactly
     * 720x1280.
     */
    public static final Bitmap loadScaledBitmap(final int index, final List paths) {
        final Bitmap decoded = BitmapFactory.decodeFile((String) paths.get(index));
        if (decoded == null) {
            return null;
        }
        // `Math.max(720, 1280)` is 1280, so the longest side is first reduced to at most 1280.
        final Bitmap scaled = scaleToMax(decoded, Math.max(720, 1280));
        if (scaled.getWidth() == 720 && scaled.getHeight() == 1280) {
            return scaled;
        }
        // The final resize does not keep aspect ratio: a 2000x1000 photo becomes 1280x640 and is
        // then stretched to 720x1280.
        return Bitmap.createScaledBitmap(scaled, 720, 1280, true);
    }

    /**
     * Returns 0 when the context is null or no callback handle has been saved.
     */
    public static long getCallbackHandle(Context context) {
        if (context == null) {
            return 0L;
        }
        return context.getSharedPreferences("io.flutter.firebase.messaging.callback", Context.MODE_PRIVATE).getLong("callback_handle", 0L);
    }

    public static Bitmap scaleToMax(final Bitmap bitmap, final int maxSide) {
        // Factor that brings the longest side to `maxSide`, e.g. 1280 / 2000 = 0.64 turns 2000x1000 into
        // 1280x640.
        final float factor = maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A factor of 1 or more means the bitmap already fits, so it is returned unchanged and is
        // never enlarged.
        if (factor >= 1.0f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, MathKt.roundToInt(bitmap.getWidth() * factor),
                MathKt.roundToInt(bitmap.getHeight() * factor), true);
    }

    // converts 720x1280 ARGB pixels into the YUV 4:2:0 planes of the image
    public static void convertArgbToYuv(final int[] argbPixels, final Image image) {
        final Image.Plane[] planes = image.getPlanes();
        final Image.Plane yPlane = planes[0];
        final Image.Plane uPlane = planes[1];
        final Image.Plane vPlane = planes[2];
        final ByteBuffer yBuffer = yPlane.getBuffer();
        for (int i = 0; i < 1280; ++i) {
            // Luma is written per pixel at row * rowStride + column * pixelStride, so padded
            // planes and interleaved layouts are both handled.
            int rowStride = yPlane.getRowStride() * i;
            for (int j = 0; j < 720; ++j) {
                final int pixel = argbPixels[i * 720 + j];
                final int red = pixel >> 16 & 0xFF;
                final int green = pixel >> 8 & 0xFF;
                // Integer luma with a +16 offset: white (255, 255, 255) gives (56100 + 128) >> 8 =
                // 219, plus 16 = 235, and black gives 16.
                yBuffer.put(rowStride, (byte) ((((pixel & 0xFF) * 25 + (green * 129 + red * 66) + 128 >> 8) + 16 & 0xFF)));
                rowStride += yPlane.getPixelStride();
            }
        }
        final ByteBuffer uBuffer = uPlane.getBuffer();
        final ByteBuffer vBuffer = vPlane.getBuffer();
        // Chroma planes are half size in each direction: 640 rows by 360 columns.
        for (int k = 0; k < 640; ++k) {
            for (int l = 0; l < 360; ++l) {
                // Index l*2 + k*1440 is row 2k, column 2l (1440 = 2 * 720), so each chroma sample
                // takes the top-left pixel of its 2x2 block without averaging.
                final int pixel = argbPixels[l * 2 + k * 1440];
                final int red = pixel >> 16 & 0xFF;
                final int green = pixel >> 8 & 0xFF;
                final int blue = pixel & 0xFF;
                uBuffer.put(uPlane.getRowStride() * k + uPlane.getPixelStride() * l,
                        (byte) ((blue * 112 + (red * -38 - green * 74) + 128 >> 8) + 128 & 0xFF));
                vBuffer.put(vPlane.getRowStride() * k + vPlane.getPixelStride() * l,
                        (byte) ((red * 112 - green * 94 - blue * 18 + 128 >> 8) + 128 & 0xFF));
            }
        }
    }

    /**
     * Enum arguments join the same value list as other arguments.
     */
    @Override
    public void addAnnotation(ClassIdentifier annotationClassDescriptor, SimpleName name) {
        ((ArrayList) this.primary).add(new EnumConstant(annotationClassDescriptor, name));
    }

    /**
     * Each call starts a new WorkerThread; the wrapped action and callback run there, off the
     * caller's thread.
     */
    public void runAsync(CompletableCallback completableCallback, Action action) {
        new WorkerThread(new DispatchAction(action, 1, this, completableCallback)).start();
    }

    public SpannableString buildSpannable() {
        // Without text there is nothing to span, so the result is null.
        if ((String) this.primary == null) {
            return null;
        }
        final SpannableString spannableString = new SpannableString((CharSequence) this.primary);
        final List annotations = (List) this.secondary;
        if (annotations != null) {
            for (final TextAnnotation annotation : (List<TextAnnotation>) annotations) {
                // Annotation kind 1 adds a locale span and kind 0 a verbatim TTS span over [start,
                // end); other kinds are skipped, and the arrow cases do not fall through.
                switch (annotation.kind.ordinal()) {
                    case 1 -> {
                        final String languageTag = ((LanguageAnnotation) annotation).languageTag;
                        final Locale locale = Locale.forLanguageTag(languageTag);
                        spannableString.setSpan(new LocaleSpan(locale), annotation.start, annotation.end, 0);
                    }
                    case 0 -> spannableString.setSpan(new TtsSpan.Builder<>("android.type.verbatim").build(),
                            annotation.start, annotation.end, 0);
                }
            }
        }
        final String url = (String) this.extra;
        // A non-empty link in `extra` spans the whole text; null or empty adds no link.
        if (url != null && !url.isEmpty()) {
            spannableString.setSpan(new URLSpan((String) this.extra), 0, ((String) this.primary).length(), 0);
        }
        final String language = (String) this.tertiary;
        // A non-empty language tag in `tertiary` adds a locale span over the whole text, on top of
        // any per-range locale spans.
        if (language != null && !language.isEmpty()) {
            spannableString.setSpan(new LocaleSpan(Locale.forLanguageTag((String) this.tertiary)), 0,
                    ((String) this.primary).length(), 0);
        }
        return spannableString;
    }

    @Override
    public void setListener(EncoderOutputConfig outputConfig) {
        ((VideoRecorder) this.extra).audioOutputConfig = outputConfig;
    }

    /**
     * Resolves all four providers on each call and combines the results into a new Aggregate, so
     * nothing is cached here.
     */
    @Override
    public Object get() {
        final Executor executor = (Executor) ((ValueProvider) this.primary).get();
        final TaskRunner runner = (TaskRunner) ((ValueProvider) this.secondary).get();
        final CachedValue cachedValue = (CachedValue) ((CachedValue) this.tertiary).get();
        final TaskRunner extraRunner = (TaskRunner) ((ValueProvider) this.extra).get();
        return new Aggregate(executor, runner, cachedValue, extraRunner);
    }

    @Override
    public void onDownloadResult(final Boolean downloaded) {
        final CompletableCallback channelCallback = (CompletableCallback) this.primary;
        // A result of TRUE means the model is already present, so the call succeeds with "success"
        // without downloading.
        if (Intrinsics.areEqual(downloaded, Boolean.TRUE)) {
            channelCallback.success("success");
            return;
        }
        // Otherwise starts a download with the stored model and conditions; success is delivered
        // on the main executor and failure through FailureCallback, both to the same channel
        // callback.
        final PendingTask task = ((ModelDownloader) this.secondary).manager.download((CustomRemoteModel) this.tertiary,
                (DownloadConditions) this.extra);
        final SuccessCallback successCallback = new SuccessCallback(channelCallback, 2);
        final SuccessListenerAdapter listener = new SuccessListenerAdapter(successCallback, 8);
        final TaskImpl taskImpl = (TaskImpl) task;
        taskImpl.getClass();
        taskImpl.addSuccessListener(CallbackExecutors.MAIN, listener);
        taskImpl.addFailureListener(new FailureCallback(channelCallback, 3));
    }

    /**
     * Completes the completer in `primary` with a null value.
     */
    @Override
    public void onComplete() {
        ((Completer) this.primary).set(null);
    }

    /**
     * Reports failures with code "error" and the exception's `toString()` as the message.
     */
    @Override
    public void onError(final Exception ex) {
        ((CompletableCallback) this.primary).error("error", ex.toString(), null);
    }

    /**
     * Called after all values for one array argument have been added; it decides where the
     * collected list goes.
     */
    @Override
    public void finish() {
        final AnnotationCollector collector = (AnnotationCollector) this.extra;
        final SimpleName name = (SimpleName) this.tertiary;
        final ArrayList values = (ArrayList) this.primary;
        values.getClass();
        final ParameterInfo parameter = ParameterLookup.find(name, (ClassDeclaration) collector.annotationClass);
        // If the annotation class declares a parameter with this name, the collected values,
        // compacted by ListUtil, are stored under that name as a typed array using the parameter's
        // type.
        if (parameter != null) {
            final HashMap arguments = (HashMap) collector.arguments;
            final List list = ListUtil.compact(values);
            final TypeRef type = parameter.getType();
            type.getClass();
            arguments.put(name, new TypedArrayConstant(list, type));
            return;
        }
        // Otherwise only a repeatable container's "value" argument is kept: each nested annotation
        // in the list is added to the collector's results, and any other values are dropped.
        if (((AnnotationLoader) collector.loader).isRepeatableContainer((ClassIdentifier) collector.classId)
                && Intrinsics.areEqual(name.asString(), "value")) {
            final ArrayList list = new ArrayList<>();
            for (Object value : values) {
                if (value instanceof AnnotationConstant) {
                    list.add(value);
                }
            }
            final Collection results = collector.results;
            for (AnnotationConstant constant : (ArrayList<AnnotationConstant>) list) {
                results.add((AnnotationInstance) constant.value);
            }
        }
    }

    /**
     * Every chunk is closed on every path, because the recorder copies or writes it before
     * returning.
     */
    @Override
    public void onEncodedData(EncodedChunk chunk) {
        try {
            final ActiveRecording recording = (ActiveRecording) this.tertiary;
            final VideoRecorder recorder = (VideoRecorder) this.extra;
            if (recorder.audioState != AudioState.DISABLED) {
                // With no audio track yet, a copy is cached unless recording is stopping; the
                // muxer starts only once video data is also pending.
                if (recorder.audioTrackIndex == null) {
                    if (!recorder.stopping) {
                        recorder.pendingAudio.enqueue(new CopiedAudioData(chunk));
                        if (recorder.pendingVideoData != null) {
                            DebugLog.d("Recorder", "Received audio data. Starting muxer...");
                            recorder.startMuxer(recording);
                        } else {
                            DebugLog.d("Recorder",
                                    "Cached audio data while we wait for video keyframe before starting muxer.");
                        }
                    } else {
                        DebugLog.d("Recorder", "Drop audio data since recording is stopping.");
                    }
                    chunk.close();
                    return;
                }
                try {
                    recorder.writeAudioData(chunk, recording);
                } catch (Throwable e) {
                    // A failed write still closes the chunk; any close error is attached as
                    // suppressed so the write error stays primary.
                    try {
                        chunk.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
                chunk.close();
                return;
            }
            // Reaching here means audio is disabled, so the chunk is dropped and an invariant
            // failure raised.
            chunk.close();
            Invariants.fail("Audio is not enabled but audio encoded data is being produced.");
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, checked ones included, without wrapping it.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public ClassRecord getBinding(ClassIdentifier descriptor) {
        descriptor.getClass();
        // Returns null for an id that is not in the map; otherwise builds a record from the shared
        // string table and version, with source info fetched for this id.
        return ((ClassProto) ((LinkedHashMap) this.extra).get(descriptor)) == null
                ? null
                : new ClassRecord(
                        (StringTable) this.primary,
                        (ClassProto) ((LinkedHashMap) this.extra).get(descriptor),
                        (BinaryVersion) this.secondary,
                        (SourceInfo) ((SourceProvider) this.tertiary).invoke(descriptor));
    }

    @Override
    public void onEncodeError(EncodeFailure failure) {
        // Only the first audio error is passed on; once the recorder has an `audioError`, later
        // failures are ignored here.
        if (((VideoRecorder) this.extra).audioError == null) {
            ((ErrorSink) this.secondary).accept(failure);
        }
    }

    @Override
    public ArgumentVisitor createRecord(ClassIdentifier desc) {
        // The list is shared by the argument visitor and the returned Aggregate, so values the
        // visitor collects are visible through it.
        final ArrayList list = new ArrayList();
        return new Aggregate((AnnotationCollector) ((AnnotationLoader) this.secondary).createArgumentVisitor(desc,
                SourceInfo.NONE, list), this, list);
    }

    @Override
    public void decodeSubtitle(final byte[] data, final int offset, final int length, final ParseOptions options,
            final CueConsumer output) {
        // The reader is pointed at `data` with limit offset + length, and reading starts at
        // `offset`.
        final ByteReader reader = (ByteReader) this.primary;
        reader.reset(offset + length, data);
        reader.setPosition(offset);
        final ByteReader inflated = (ByteReader) this.secondary;
        final SpuState spuState = (SpuState) this.tertiary;
        // One Inflater is created on first use and reused for later packets.
        if ((Inflater) this.extra == null) {
            this.extra = new Inflater();
        }
        // If the packet inflates, parsing switches to the inflated bytes; otherwise the raw bytes
        // are read as they are.
        if (MediaUtil.inflate(reader, inflated, (Inflater) this.extra)) {
            reader.reset(inflated.limit, inflated.data);
        }
        // Per-packet state is reset so colors, area or offsets from an earlier packet are never
        // reused.
        spuState.hasColors = false;
        spuState.boundingBox = null;
        spuState.evenFieldOffset = -1;
        spuState.oddFieldOffset = -1;
        final int size = reader.bytesLeft();
        SubtitleCue cue;
        // The first unsigned short must equal the bytes left, two size bytes included: 1000 bytes
        // left need a leading 1000. Any other value gives an empty cue list.
        if (size >= 2 && reader.readUnsignedShort() == size) {
            if (spuState.palette == null) {
                Logs.warn("VobsubParser", "Skipping SPU (no palette)");
            }
            else if (!spuState.hasPlane) {
                Logs.warn("VobsubParser", "Skipping SPU (no plane)");
            }
            else {
                // Offsets in the packet are relative to its first byte, two bytes before the
                // current position.
                final int sequenceBase = reader.position - 2;
                reader.setPosition(reader.readUnsignedShort() + sequenceBase);
                boolean hasNextSequence;
                do {
                    if (reader.bytesLeft() < 4) {
                        hasNextSequence = false;
                    }
                    else {
                        final int sequenceStart = reader.position;
                        // Each control sequence starts with two skipped bytes and then the offset
                        // of the next sequence.
                        reader.skipBytes(2);
                        final int nextSequence = reader.readUnsignedShort() + sequenceBase;
                        // A sequence that points at itself, or past the limit, is the last one, so
                        // the loop stops after it.
                        hasNextSequence = nextSequence != sequenceStart && nextSequence < reader.limit;
                        final int sequenceEnd = hasNextSequence ? nextSequence : reader.limit;
                        boolean parsing = true;
                        while (reader.position < sequenceEnd && parsing) {
                            final int[] colors = spuState.colors;
                            final int command = reader.readUnsignedByte();
                            // Command 255 ends the sequence; 0 to 2 take no arguments and parsing
                            // continues with the next byte.
                            if (command != 255) {
                                switch (command) {
                                    case 0:
                                    case 1:
                                    case 2:
                                        parsing = true;
                                        continue;
                                    case 3: {
                                        if (reader.bytesLeft() < 2) {
                                            Logs.warn("VobsubParser", "Incomplete color command");
                                            break;
                                        }
                                        final int first = reader.readUnsignedByte();
                                        final int second = reader.readUnsignedByte();
                                        // Each nibble indexes the palette: the high nibble of the
                                        // first byte fills `colors[3]` and the low nibble of the
                                        // second byte fills `colors[0]`.
                                        colors[3] = SpuState.paletteColor(first >> 4, spuState.palette);
                                        colors[2] = SpuState.paletteColor(first & 0xF, spuState.palette);
                                        colors[1] = SpuState.paletteColor(second >> 4, spuState.palette);
                                        colors[0] = SpuState.paletteColor(second & 0xF, spuState.palette);
                                        spuState.hasColors = true;
                                        parsing = true;
                                        continue;
                                    }
                                    case 4: {
                                        if (reader.bytesLeft() < 2) {
                                            Logs.warn("VobsubParser", "Incomplete alpha command");
                                            break;
                                        }
                                        // Alpha needs colors first; otherwise the command is
                                        // logged and the rest of the sequence is skipped.
                                        if (!spuState.hasColors) {
                                            Logs.warn("VobsubParser", "Ignoring alpha command before color command");
                                            break;
                                        }
                                        final int first = reader.readUnsignedByte();
                                        final int second = reader.readUnsignedByte();
                                        colors[3] = SpuState.applyAlpha(colors[3], first >> 4);
                                        colors[2] = SpuState.applyAlpha(colors[2], first & 0xF);
                                        colors[1] = SpuState.applyAlpha(colors[1], second >> 4);
                                        colors[0] = SpuState.applyAlpha(colors[0], second & 0xF);
                                        parsing = true;
                                        continue;
                                    }
                                    case 5: {
                                        if (reader.bytesLeft() < 6) {
                                            Logs.warn("VobsubParser", "Incomplete area command");
                                            break;
                                        }
                                        final int byte0 = reader.readUnsignedByte();
                                        final int byte1 = reader.readUnsignedByte();
                                        final int byte2 = reader.readUnsignedByte();
                                        final int byte3 = reader.readUnsignedByte();
                                        final int byte4 = reader.readUnsignedByte();
                                        final int byte5 = reader.readUnsignedByte();
                                        // Six bytes hold four 12-bit values: x0 = byte0<<4 |
                                        // byte1>>4 and x1 = (byte1 & 0xF)<<8 | byte2. Bytes 00 00
                                        // C7 give left 0 and right 0xC7 + 1 = 200, since the
                                        // inclusive end becomes an exclusive Rect edge.
                                        spuState.boundingBox = new Rect(byte0 << 4 | byte1 >> 4, byte3 << 4 | byte4 >> 4,
                                                ((byte1 & 0xF) << 8 | byte2) + 1, ((byte4 & 0xF) << 8 | byte5) + 1);
                                        parsing = true;
                                        continue;
                                    }
                                    case 6:
                                        if (reader.bytesLeft() < 4) {
                                            Logs.warn("VobsubParser", "Incomplete offsets command");
                                            break;
                                        }
                                        spuState.evenFieldOffset = reader.readUnsignedShort();
                                        spuState.oddFieldOffset = reader.readUnsignedShort();
                                        parsing = true;
                                        continue;
                                    // An unknown command, or any command with too few bytes, stops
                                    // this sequence; parsing moves on to the next sequence if
                                    // there is one.
                                    default:
                                        LogHelper.warnValue("Unrecognized command: ", command, "VobsubParser");
                                        break;
                                }
                            }
                            parsing = false;
                        }
                        if (hasNextSequence) {
                            reader.setPosition(nextSequence);
                        }
                    }
                } while (hasNextSequence);
            }
            // A bitmap is built only with a palette, a plane size, colors, an area at least 2x2
            // and both field offsets.
            if (spuState.palette != null && spuState.hasPlane && spuState.hasColors) {
                final Rect boundingBox = spuState.boundingBox;
                if (boundingBox != null && spuState.evenFieldOffset != -1 && spuState.oddFieldOffset != -1
                        && boundingBox.width() >= 2 && spuState.boundingBox.height() >= 2) {
                    final Rect area = spuState.boundingBox;
                    final int width = area.width();
                    final int[] pixels = new int[area.height() * width];
                    final BitReader bitReader = new BitReader();
                    // The two interlaced fields are decoded from their own offsets into the same
                    // pixel array, even rows first and then odd rows.
                    reader.setPosition(spuState.evenFieldOffset);
                    bitReader.reset(reader);
                    spuState.decodeField(bitReader, true, area, pixels);
                    reader.setPosition(spuState.oddFieldOffset);
                    bitReader.reset(reader);
                    spuState.decodeField(bitReader, false, area, pixels);
                    final Bitmap bitmap = Bitmap.createBitmap(pixels, area.width(), area.height(), Bitmap.Config.ARGB_8888);
                    // Position and size are fractions of the plane, e.g. left 100 on a 720-wide
                    // plane gives about 0.139.
                    final float left = area.left / (float) spuState.planeWidth;
                    final float top = area.top / (float) spuState.planeHeight;
                    final float cueWidth = area.width() / (float) spuState.planeWidth;
                    final float cueHeight = area.height() / (float) spuState.planeHeight;
                    cue = new SubtitleCue(null, null, null, bitmap, top, 0, 0, left, 0, Integer.MIN_VALUE,
                            -3.4028235E38f, cueWidth, cueHeight, false, -16777216, Integer.MIN_VALUE, 0.0f, 0);
                } else {
                    cue = null;
                }
            } else {
                cue = null;
            }
        } else {
            cue = null;
        }
        // A TimedCues entry is always emitted, holding an empty list when no cue could be built.
        output.accept(new TimedCues(-9223372036854775807L, 5000000L,
                (cue != null) ? ImmutableList.of(cue) : ImmutableList.of()));
    }

    @Override
    public int getSupportedCount() {
        return 2;
    }

    /**
     * Class literals join the same value list, wrapped as constants.
     */
    @Override
    public void addMessage(ClassLiteral classLiteral) {
        ((ArrayList) this.primary).add(new ClassLiteralConstant(new ClassLiteralWrapper(classLiteral)));
    }

    public void handleBackgroundMessage(final Intent intent, final CountDownLatch latch) {
        // Without a background engine in `extra` there is no Dart handler, so the message is
        // logged and dropped.
        if ((BackgroundEngine) this.extra == null) {
            Log.i("FLTFireBGExecutor",
                    "A background message could not be handled in Dart as no onBackgroundMessage handler has been registered.");
            return;
        }
        // The latch is optional; when given, it is wrapped so the Dart call's result can signal
        // it.
        final LatchResult latchResult = (latch != null) ? new LatchResult(latch) : null;
        final byte[] notificationBytes = intent.getByteArrayExtra("notification");
        if (notificationBytes != null) {
            final Parcel parcel = Parcel.obtain();
            try {
                // The intent carries the message as marshalled Parcel bytes; they are unmarshalled
                // and rewound to position 0 before the message is rebuilt and turned into a map.
                parcel.unmarshall(notificationBytes, 0, notificationBytes.length);
                parcel.setDataPosition(0);
                final HashMap message = MessageMaps.toMap(PushMessage.CREATOR.createFromParcel(parcel));
                final DartChannel channel = (DartChannel) this.tertiary;
                final AbstractMap arguments = new SmallMap(0);
                // The user callback handle is read from shared preferences, 0 when none is saved,
                // and sent with the message.
                arguments.put("userCallbackHandle",
                        ContextHolder.context.getSharedPreferences("io.flutter.firebase.messaging.callback", Context.MODE_PRIVATE)
                                .getLong("user_callback_handle", 0L));
                arguments.put("message", message);
                channel.invokeMethod("MessagingBackground#onMessage", arguments, latchResult);
            }
            finally {
                // The Parcel is recycled even when rebuilding or sending throws.
                parcel.recycle();
            }
            return;
        }
        Log.e("FLTFireBGExecutor", "RemoteMessage byte array not found in Intent.");
    }

    public ClassDeclaration resolveMethod(ClassIdentifier classDescriptor, List typeParameters) {
        classDescriptor.getClass();
        // Goes through the memoized function set up in the constructor, so equal requests can
        // return the same declaration.
        return (ClassDeclaration) ((MemoizedFunction) this.extra).invoke(new ClassRequest(classDescriptor, typeParameters));
    }

    /**
     * True when this key or any key up the `primary` parent chain equals `key`; with chain C to B
     * to A, `A.isAncestorOf(C's key)` is false but `C.isAncestorOf(A's key)` is true.
     */
    public boolean isAncestorOf(ScopeKey key) {
        if (!((ScopeKey) this.secondary).equals(key)) {
            final PluginHandler parent = (PluginHandler) this.primary;
            if (parent != null ? !parent.isAncestorOf(key) : true) {
                return false;
            }
        }
        return true;
    }

    /**
     * Encodes the value with the encoder in `tertiary` and sends it on the channel named by
     * `secondary`; a null reply callback sends with no reply handler.
     */
    public void sendMessage(final Object message, final ReplyCallback replyCallback) {
        ((MessageBus) this.primary).send((String) this.secondary, ((MessageEncoder) this.tertiary).encode(message),
                replyCallback == null ? null : new ReplyAdapter(0, this, replyCallback));
    }

    public void setHandler(final IncomingHandler handler) {
        final MessageBus messageBus = (MessageBus) this.primary;
        final String channelName = (String) this.secondary;
        final TaskQueueRef taskQueue = (TaskQueueRef) this.extra;
        // A null handler passes a null adapter, which clears the channel's handler.
        final HandlerAdapter adapter = (handler != null) ? new HandlerAdapter(this, 15, handler, false) : null;
        // With a task queue in `extra`, incoming messages are delivered on that queue; otherwise
        // the plain handler is registered.
        if (taskQueue != null) {
            messageBus.setMessageHandlerOnQueue(channelName, adapter, taskQueue);
            return;
        }
        messageBus.setMessageHandler(channelName, adapter);
    }

    /**
     * Loads a stored id, or creates and registers a new one; the result lands in `extra`, and both
     * timers are logged in finally even when a step throws.
     */
    public void ensureInstallationId() throws InterruptedException {
        final InstallationIdRegistrar registrar = (InstallationIdRegistrar) this.primary;
        final InstallationIdStore store = (InstallationIdStore) this.secondary;
        final EventLogger eventLogger = (EventLogger) this.tertiary;
        final OperationTimer initTimer = new OperationTimer();
        initTimer.startTime = SystemClock.elapsedRealtime();
        try {
            final InstallationId storedId = store.load(initTimer);
            if (storedId != null) {
                this.extra = storedId;
            } else {
                final OperationTimer registerTimer = new OperationTimer();
                registerTimer.startTime = SystemClock.elapsedRealtime();
                try {
                    // 17 random bytes always encode to more than 22 characters, so the substring
                    // keeps the first 22.
                    final byte[] idBytes = new byte[17];
                    IdGenerator.RANDOM.nextBytes(idBytes);
                    // The first byte's high nibble is forced to 0111 and its low nibble kept, so
                    // the first encoded character is always one of c, d, e or f.
                    idBytes[0] = (byte) (idBytes[0] & 0xF | 0x70);
                    final String generatedId = Base64.encodeToString(idBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 22);
                    Log.d("MLKitInstallationIdGenerator", "Generated installation id: ".concat(generatedId));
                    final InstallationIdRequest request = new InstallationIdRequest(generatedId);
                    // If retries with backoff fail, two errors are recorded and `extra` keeps its
                    // earlier value.
                    if (!Retry.withBackoff(new RegisterTask(registrar, request, registerTimer))) {
                        registerTimer.addError(ErrorCode.RPC_EXPONENTIAL_BACKOFF_FAILED);
                        registerTimer.addError(ErrorCode.RPC_ERROR);
                    } else {
                        final InstallationId registeredId = registrar.registeredId;
                        this.extra = registeredId;
                        // Only a non-null registered id is saved, so a later call can load it
                        // instead of registering again.
                        if (registeredId != null) {
                            store.save(registeredId, registerTimer);
                        }
                    }
                } finally {
                    registerTimer.stop();
                    eventLogger.log(EventType.INSTALLATION_ID_REGISTER_NEW_ID, registerTimer);
                }
            }
        } finally {
            initTimer.stop();
            eventLogger.log(EventType.INSTALLATION_ID_INIT, initTimer);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased, so it never checks the type; callers write `throw
        // rethrowUnchecked(...)` so the compiler sees a throw, though the method itself always
        // throws.
        throw (T) thrown;
    }
}
