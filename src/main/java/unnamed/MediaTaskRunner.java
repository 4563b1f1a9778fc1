/*
 * Runs one of four media jobs chosen by kind, reading named arguments from the ChannelDispatcher
 * and using the host's activity for the cache directory and content resolver. Kind 0 reads a
 * photo's EXIF data, decodes it downsampled, turns it upright and writes a full JPEG and a
 * thumbnail to the cache. Kind 1 reads a clip's size and duration and writes a one-frame
 * thumbnail. Kind 2 copies a file into shared Pictures or Movies. Any other kind encodes a list of
 * slides into an AVC video with cross-fades. Every throwable is rethrown unchanged through
 * sneakyThrow.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Each instance carries one job: kind selects the branch in invoke, host supplies the activity and
 * handler, and arguments supplies the call's named values.
 */
public final class MediaTaskRunner implements Action {

    public final int kind;
    public final PluginHandler host;
    public final ChannelDispatcher arguments;

    public MediaTaskRunner(
            PluginHandler host,
            ChannelDispatcher arguments,
                int kind
    ) {
        this.kind      = kind;
        this.host      = host;
        this.arguments = arguments;
    }

    @Override
    public final Object invoke() {
        // The outer try sends every failure, including checked IO exceptions from streams, codec
        // and muxer, through sneakyThrow, so they propagate although invoke declares none.
        try {
            final int type = this.kind;
            final ChannelDispatcher call = this.arguments;
            final PluginHandler host = this.host;
            switch (type) {
                case 0: {
                    String path = (String) call.lookupValue("path");
                    // path is required. A missing value fails here with NullPointerException
                    // before any file is touched.
                    path.getClass();
                    Object exifResult;
                    // If ExifInterface can't read the file, the job does not stop. The failure is
                    // caught and exif becomes null, so the location is absent, the
                    // capture time is null and the rotation is 0 degrees.
                    try {
                        exifResult = new ExifInterface(path);
                    }
                    catch (Throwable e) {
                        exifResult = null;
                    }
                    ExifInterface exif = (ExifInterface) exifResult;
                    boolean hasLocation;
                    float[] latLon = new float[2];
                    {
                        if (exif != null) {
                            hasLocation = exif.getLatLong(latLon);
                            if (hasLocation) {
                                // A reported position of exactly 0,0 is treated as no location, so
                                // lat and lng are returned as null.
                                if (latLon[0] != 0 || latLon[1] != 0) {
                                    hasLocation = true;
                                }
                                else {
                                    hasLocation = false;
                                }
                            }
                            else {
                                hasLocation = false;
                            }
                        }
                        else {
                            hasLocation = false;
                        }
                    }
                    Long takenAt;
                    {
                        // DateTimeOriginal is preferred. DateTime is read only when that tag is
                        // missing.
                        String attribute = null;
                        if (exif != null) {
                            attribute = exif.getAttribute("DateTimeOriginal");
                        }
                        String raw = attribute;
                        if (raw == null) {
                            if (exif != null) {
                                attribute = exif.getAttribute("DateTime");
                            }
                            raw = attribute;
                        }
                        if (raw != null) {
                            Object parsed;
                            try {
                                // The EXIF text carries no zone, so it is read in the device's
                                // default zone and turned into epoch milliseconds. Any parse error
                                // just leaves takenAt null.
                                SimpleDateFormat dateFormat = new SimpleDateFormat(("yyyy:MM:dd HH:mm:ss"), (Locale.US));
                                dateFormat.setTimeZone(TimeZone.getDefault());
                                Date date = dateFormat.parse(raw);
                                parsed = date != null ? Long.valueOf(date.getTime()) : null;
                            }
                            catch (Throwable e) {
                                parsed = null;
                            }
                            takenAt = (Long) parsed;
                        }
                        else {
                            takenAt = null;
                        }
                    }
                    float deg;
                    {
                        Integer orientation = null;
                        if (exif != null) {
                            // A missing Orientation tag defaults to normal, which gives 0 degrees.
                            // Every value other than the three rotations also ends at 0, so
                            // mirrored or transposed images are not corrected.
                            orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
                        }
                        deg = 0;
                        if (orientation != null) {
                            switch (orientation.intValue()) {
                                case ExifInterface.ORIENTATION_ROTATE_90: {
                                    deg = 90;
                                    break;
                                }
                                case ExifInterface.ORIENTATION_ROTATE_270: {
                                    deg = 270;
                                    break;
                                }
                                case ExifInterface.ORIENTATION_ROTATE_180: {
                                    deg = 180;
                                    break;
                                }
                                default: {
                                    deg = 0;
                                    break;
                                }
                            }
                        }
                    }
                    Bitmap src = null;
                    {
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        {
                            // This first decode only fills in the bounds without allocating
                            // pixels. The bounds are used to pick the sample size.
                            bounds.inJustDecodeBounds = true;
                        }
                        {
                            BitmapFactory.decodeFile(path, bounds);
                        }
                        // A non-positive outWidth means the bounds decode found no image, so the
                        // job ends with the "Not a photo" check instead of decoding.
                        if (bounds.outWidth <= 0) {
                            Check.illegalArgument(("Not a photo"));
                            return null;
                        }
                        else {
                            // Halve the sample size until the longest side fits under 2048 px.
                            int sampleSize = 1;
                            while (true) {
                                int longest = Math.max(bounds.outWidth, bounds.outHeight);
                                // Worked example for a 6000x4000 photo: 6000/2 is 3000, which is
                                // at least 2048, so the size becomes 2. Then 6000/4 is 1500, which
                                // stops the loop. The photo decodes at about 3000x2000.
                                if (longest / (sampleSize * 2) >= 2048) {
                                    sampleSize = sampleSize * 2;
                                }
                                else {
                                    break;
                                }
                            }
                            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                            {
                                decodeOptions.inSampleSize = sampleSize;
                            }
                            // decodeFile returns null when decoding fails, which ends the job with
                            // the "Couldn't open the photo" check.
                            src = BitmapFactory.decodeFile(path, decodeOptions);
                            if (src == null) {
                                Check.illegalState(("Couldn't open the photo"));
                                return null;
                            }
                        }
                    }
                    Bitmap out = null;
                    {
                        // The rotation creates a new filtered bitmap. For 90 or 270 degrees its
                        // width and height are swapped relative to src.
                        if (deg != 0) {
                            int width = src.getWidth();
                            int height = src.getHeight();
                            Matrix matrix = new Matrix();
                            {
                                matrix.postRotate(deg);
                            }
                            out = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
                        }
                        else {
                            out = src;
                        }
                    }
                    Map result = null;
                    {
                        // Output goes to a subfolder of the cache, created if absent. One nanoTime
                        // stamp names both files, which differ only by the _t suffix, so repeated
                        // calls don't overwrite each other.
                        File imageDir = new File(((Activity) host.primary).getCacheDir(), "imahe");
                        imageDir.mkdirs();
                        String stamp = String.valueOf(System.nanoTime());
                        File full = new File(imageDir, stamp + ".jpg");
                        File thumb = new File(imageDir, stamp + "_t.jpg");
                        // The full image is passed through scaleToMax with 2048. The width and
                        // height reported later are this scaled bitmap's, not the source file's.
                        Bitmap scaled = PluginHandler.scaleToMax(out, 2048);
                        OutputStream fullStream = new FileOutputStream(full);
                        {
                            // On failure the stream is closed through closeFinally with the
                            // original throwable, and that throwable is rethrown. On success close
                            // is called directly. JPEG quality is 84 here.
                            try {
                                scaled.compress(Bitmap.CompressFormat.JPEG, 84, fullStream);
                            }
                            catch (Throwable e) {
                                try {
                                    throw e;
                                }
                                finally {
                                    CloseableKt.closeFinally(fullStream, e);
                                }
                            }
                            fullStream.close();
                        }
                        OutputStream thumbStream = new FileOutputStream(thumb);
                        {
                            try {
                                // The thumbnail is scaled from the upright bitmap out with 480,
                                // not from the 2048 copy, and written at quality 78.
                                Bitmap thumbBitmap = PluginHandler.scaleToMax(out, 480);
                                thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 78, thumbStream);
                            }
                            catch (Throwable e) {
                                try {
                                    throw e;
                                }
                                finally {
                                    CloseableKt.closeFinally(thumbStream, e);
                                }
                            }
                            thumbStream.close();
                        }
                        // lat and lng are null together when no usable location was found. takenAt
                        // can be null on its own.
                        result = MapBuilders.mapOf(new CallbackPair[]{new CallbackPair(("full"), full.getPath()), new CallbackPair(("thumb"), thumb.getPath()), new CallbackPair(("width"), scaled.getWidth()), new CallbackPair(("height"), scaled.getHeight()), new CallbackPair(("lat"), hasLocation ? Double.valueOf(latLon[0]) : null), new CallbackPair(("lng"), hasLocation ? Double.valueOf(latLon[1]) : null), new CallbackPair(("takenAt"), takenAt)});
                    }
                    return result;
                }
                case 1: {
                    String path = (String) call.lookupValue("path");
                    path.getClass();
                    // The release in the finally block frees the retriever whether the metadata
                    // reads succeed or throw.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(path);
                        long durationMs;
                        String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        Long parsedDuration;
                        // Each metadata value falls back to 0 when it is absent or not a number. A
                        // clip with no duration tag therefore reports durationMs 0 and takes its
                        // frame at time 0.
                        if (durationText != null && (parsedDuration = StringsKt.toLongOrNull(durationText)) != null) {
                            durationMs = parsedDuration;
                        }
                        else {
                            durationMs = 0L;
                        }
                        int width;
                        String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        Integer parsedWidth;
                        if (widthText != null && (parsedWidth = StringsKt.toIntOrNull(widthText)) != null) {
                            width = parsedWidth;
                        }
                        else {
                            width = 0;
                        }
                        int height;
                        String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        Integer parsedHeight;
                        if (heightText != null && (parsedHeight = StringsKt.toIntOrNull(heightText)) != null) {
                            height = parsedHeight;
                        }
                        else {
                            height = 0;
                        }
                        int rotation;
                        String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        Integer parsedRotation;
                        if (rotationText != null && (parsedRotation = StringsKt.toIntOrNull(rotationText)) != null) {
                            rotation = parsedRotation;
                        }
                        else {
                            rotation = 0;
                        }
                        // Report the size as shown, with rotated clips swapping width and height.
                        if (rotation == 90 || rotation == 270) {
                            int swap = height;
                            height = width;
                            width = swap;
                        }
                        // Frame at half the duration, at most one second in.
                        Bitmap frame = retriever.getFrameAtTime(Math.min(1000000L, 500L * durationMs), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // Worked numbers: a 1,200 ms clip asks for 600,000 µs, while a 10 s clip
                        // would ask for 5,000,000 µs and is capped at 1,000,000.
                        // OPTION_CLOSEST_SYNC takes the nearest sync frame. A null frame ends the
                        // job.
                        if (frame == null) {
                            throw new IllegalStateException("Couldn't read the clip");
                        }
                        File imageDir = new File(((Activity) host.primary).getCacheDir(), "imahe");
                        imageDir.mkdirs();
                        // The clip thumbnail gets its own nanoTime name in the same cache folder
                        // as the photo files.
                        File thumb = new File(imageDir, System.nanoTime() + "_t.jpg");
                        OutputStream thumbStream = new FileOutputStream(thumb);
                        {
                            try {
                                // The frame is passed through scaleToMax with 480 and written at
                                // JPEG quality 80, using the same close-on-failure pattern as the
                                // photo files.
                                PluginHandler.scaleToMax(frame, 480).compress(Bitmap.CompressFormat.JPEG, 80, thumbStream);
                            }
                            catch (Throwable e) {
                                try {
                                    throw e;
                                }
                                finally {
                                    CloseableKt.closeFinally(thumbStream, e);
                                }
                            }
                            thumbStream.close();
                        }
                        // width and height are the display-oriented values after the rotation
                        // swap, not the extracted frame's size.
                        return MapBuilders.mapOf(new CallbackPair[]{new CallbackPair(("thumb"), thumb.getPath()), new CallbackPair(("width"), Integer.valueOf(width)), new CallbackPair(("height"), Integer.valueOf(height)), new CallbackPair(("durationMs"), Long.valueOf(durationMs))});
                    }
                    finally {
                        retriever.release();
                    }
                }
                case 2: {
                    String path = (String) call.lookupValue("path");
                    path.getClass();
                    String name = (String) call.lookupValue("name");
                    name.getClass();
                    // video is true only when the value equals Boolean.TRUE. A missing or any
                    // other value means a JPEG image.
                    boolean video = Intrinsics.areEqual(call.lookupValue("video"), Boolean.TRUE);
                    String mime;
                    if (video) {
                        mime = "video/mp4";
                    }
                    else {
                        mime = "image/jpeg";
                    }
                    String saved;
                    // From API 29 the file goes through MediaStore with a relative path. Older
                    // versions write straight into the public directory and ask the media scanner
                    // to index the file.
                    if (Build.VERSION.SDK_INT >= 29) {
                        ContentValues values = new ContentValues();
                        {
                            values.put("_display_name", name);
                            values.put("mime_type", mime);
                            String directory;
                            if (video) {
                                directory = Environment.DIRECTORY_MOVIES;
                            }
                            else {
                                directory = Environment.DIRECTORY_PICTURES;
                            }
                            values.put("relative_path", directory + "/Kitahan");
                            // A pending flag of 1 keeps the new entry hidden while its bytes are
                            // copied. It is reset to 0 only after the output is closed.
                            values.put("is_pending", Integer.valueOf(1));
                        }
                        Uri collection;
                        if (video) {
                            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        }
                        else {
                            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        }
                        // insert may return null. In that case nothing is written and the job ends
                        // with the "Couldn't save" check.
                        Uri uri = ((Activity) host.primary).getContentResolver().insert(collection, values);
                        if (uri != null) {
                            OutputStream output = ((Activity) host.primary).getContentResolver().openOutputStream(uri);
                            // openOutputStream may return null, and getClass turns that into an
                            // immediate NullPointerException.
                            output.getClass();
                            {
                                // The nested handlers close the input first and then the output,
                                // each through closeFinally on failure, so the first throwable is
                                // the one rethrown.
                                try {
                                    FileInputStream input = new FileInputStream(new File(path));
                                    try {
                                        ByteStreamsKt.copyTo(input, output, 8192);
                                    }
                                    catch (Throwable e) {
                                        try {
                                            throw e;
                                        }
                                        finally {
                                            CloseableKt.closeFinally(input, e);
                                        }
                                    }
                                    input.close();
                                }
                                catch (Throwable e) {
                                    try {
                                        throw e;
                                    }
                                    finally {
                                        CloseableKt.closeFinally(output, e);
                                    }
                                }
                            }
                            // The output is closed before the pending flag is cleared, so the
                            // published item already holds all its bytes.
                            output.close();
                            {
                                // values is cleared so the update only changes the pending flag
                                // and leaves name, type and path alone.
                                values.clear();
                                values.put("is_pending", Integer.valueOf(0));
                                ((Activity) host.primary).getContentResolver().update(uri, values, null, null);
                            }
                            String ret = uri.toString();
                            ret.getClass();
                            saved = ret;
                        }
                        else {
                            Check.illegalState("Couldn't save");
                            saved = (null);
                        }
                    }
                    else {
                        String dirType;
                        if (video) {
                            dirType = (Environment.DIRECTORY_MOVIES);
                        }
                        else {
                            dirType = (Environment.DIRECTORY_PICTURES);
                        }
                        // Before API 29 the file lands in a Kitahan folder under the public Movies
                        // or Pictures directory, which is created if absent. name is used as
                        // given, with no step to make it unique.
                        File dir = new File(Environment.getExternalStoragePublicDirectory(dirType), "Kitahan");
                        dir.mkdirs();
                        File dest = new File(dir, name);
                        FilesKt.copyTo(new File(path), dest, false, 8192);
                        // The scan runs asynchronously with no listener, and the path is returned
                        // without waiting for it.
                        MediaScannerConnection.scanFile(((Activity) host.primary), new String[]{dest.getPath()}, new String[]{mime}, null);
                        saved = dest.getPath();
                        saved.getClass();
                    }
                    // The result is a content URI string on API 29 and later and a file path
                    // before that, so callers get different forms depending on the version.
                    return saved;
                }
                default: {
                    List slides = (List) call.lookupValue("slides");
                    // slides and out are required. seconds defaults to 3.0 when absent.
                    slides.getClass();
                    String out = (String) call.lookupValue("out");
                    out.getClass();
                    Double seconds = (Double) call.lookupValue("seconds");
                    double secs = seconds != null ? seconds.doubleValue() : 3.0;
                    if (slides.isEmpty()) {
                        Check.illegalArgument(("No slides"));
                        return null;
                    }
                    else {
                        // Frames per slide at 30 fps: 3.0 seconds gives 90 and 2.5 gives 75. With
                        // four slides at 90 frames each, total is 360 frames, or 12 seconds of
                        // video.
                        int per = MathKt.roundToInt(30 * secs);
                        int total = slides.size() * per;
                        // The video is portrait 720x1280 AVC at 6,000,000 bit/s and 30 fps, with a
                        // key-frame interval of 1 second.
                        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280);
                        {
                            format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                            format.setInteger("bitrate", 6_000_000);
                            format.setInteger("frame-rate", 30);
                            format.setInteger("i-frame-interval", 1);
                        }
                        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        codec.getClass();
                        {
                            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                            codec.start();
                        }
                        MediaMuxer mux;
                        try {
                            mux = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        }
                        catch (Throwable failure) {
                            // A muxer that cannot be made, as when out cannot be written, still
                            // leaves the started encoder released.
                            codec.release();
                            throw failure;
                        }
                        // The track index stays -1 until something sets it. The cleanup stops the
                        // muxer only when the index is 0 or more.
                        TrackIndex track = new TrackIndex();
                        {
                            track.index = -1;
                        }
                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                        // One frame bitmap, canvas, paint and pixel array are reused for every
                        // frame, so the loop allocates nothing per frame apart from loaded slides.
                        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                        frame.getClass();
                        Canvas canvas = new Canvas(frame);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        int[] pixels = new int[720 * 1280];
                        Bitmap prev = null;
                        Bitmap next = null;
                        Throwable muxFailure = null;
                        try {
                            // Slide 0 is loaded before the loop. prev is checked for null before
                            // drawing, so a slide that loads as null leaves its frames black.
                            prev = PluginHandler.loadScaledBitmap(0, slides);
                            next = null;
                            {
                                int index = 0;
                                while (true) {
                                    if (index < total) {
                                        // index maps to slide i and frame k within that slide. For
                                        // example, with per 90, index 200 is slide 2, frame 20.
                                        int i = index / per;
                                        int k = index % per;
                                        // At each slide boundary after the first, the old slide is
                                        // recycled and the preloaded slide becomes prev. If
                                        // nothing was preloaded, which happens when per is under
                                        // 12 and k never reaches per - 12, the slide is loaded
                                        // here.
                                        if (k == 0 && i > 0) {
                                            if (prev != null) {
                                                prev.recycle();
                                            }
                                            prev = next == null ? (PluginHandler.loadScaledBitmap(i, slides)) : next;
                                            next = null;
                                        }
                                        // The next slide is loaded 12 frames before the cross-fade starts.
                                        if (k == per - 12) {
                                            int j = i + 1;
                                            // The last slide has no successor, so no fade is drawn
                                            // over its final 12 frames.
                                            if (j < slides.size()) {
                                                next = PluginHandler.loadScaledBitmap(j, slides);
                                            }
                                        }
                                        {
                                            canvas.drawColor(Color.BLACK);
                                            if (prev != null) {
                                                // The current slide is drawn fully opaque with
                                                // progress k/per, which runs from 0 to just under 1
                                                // across the slide.
                                                float progress = (float) k / per;
                                                {
                                                    PluginHandler.drawZoomedFrame(paint, canvas, prev, progress, 255);
                                                }
                                            }
                                            if (next != null && k >= per - 12) {
                                                float incomingProgress = 0;
                                                // The incoming slide fades in over the last 12
                                                // frames. With per 90, k 78 gives 1*255/12, rounded
                                                // to 21, and k 89 gives 255. coerceIn keeps the
                                                // alpha within 0 to 255. Its progress argument is
                                                // always 0.
                                                int alpha = RangesKt.coerceIn(MathKt.roundToInt((k - (per - 12) + 1) * 255 / 12.0F), 0, 255);
                                                {
                                                    PluginHandler.drawZoomedFrame(paint, canvas, next, incomingProgress, alpha);
                                                }
                                            }
                                        }
                                        {
                                            // The rendered frame is copied into pixels with a
                                            // stride of 720 so that fillImage can write it into
                                            // the codec's input image.
                                            frame.getPixels(pixels, 0, 720, 0, 0, 720, 1280);
                                        }
                                        {
                                            while (true) {
                                                // The loop waits up to 10 ms for an input buffer.
                                                // When none is free it drains output to make room
                                                // and tries again, so a frame is never skipped.
                                                int inIndex = codec.dequeueInputBuffer(10000L);
                                                if (inIndex < 0) {
                                                    PluginHandler.drainEncoder(codec, info, track, mux, false);
                                                }
                                                if (inIndex >= 0) {
                                                    {
                                                        Image inputImage = codec.getInputImage(inIndex);
                                                        inputImage.getClass();
                                                        PluginHandler.convertArgbToYuv(pixels, inputImage);
                                                        // The presentation time in microseconds comes from
                                                        // the frame index at 30 fps, so index 45 gives
                                                        // 1,500,000. The queued size is 720*1280*3/2, which
                                                        // is 1,382,400 bytes.
                                                        long pts = (long) index * 1_000_000 / 30;
                                                        codec.queueInputBuffer(inIndex, 0, 720 * 1280 * 3 / 2, pts, 0);
                                                    }
                                                    PluginHandler.drainEncoder(codec, info, track, mux, false);
                                                    // Progress is posted to the host's handler every 15
                                                    // frames, twice per second of video, starting at
                                                    // index 0.
                                                    if (index % 15 == 0) {
                                                        ((Handler) host.tertiary).post(new ProgressPoster(host, index, total, 0));
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        break;
                                    }
                                    index++;
                                }
                            }
                            {
                                {
                                    // After the last frame, an empty end-of-stream buffer stamped
                                    // at total frames' time is queued if a buffer frees up within
                                    // 100 ms. The final drain with true then empties the encoder.
                                    int endIndex = codec.dequeueInputBuffer(100_000);
                                    if (endIndex >= 0) {
                                        long endPts = (long) total * 1_000_000 / 30;
                                        codec.queueInputBuffer(endIndex, 0, 0, endPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    }
                                }
                                PluginHandler.drainEncoder(codec, info, track, mux, true);
                            }
                        }
                        finally {
                            {
                                // Cleanup runs even when encoding fails. A failure from codec.stop
                                // is wrapped and dropped so that release still runs. The muxer is
                                // then stopped, if a track was set, and released, and the bitmaps
                                // are recycled last. A failure from mux.stop is kept and thrown
                                // after the cleanup, since the file it leaves is unfinished.
                                try {
                                    codec.stop();
                                }
                                catch (Throwable failure) {
                                }
                                codec.release();
                            }
                            {
                                try {
                                    if (track.index >= 0) {
                                        mux.stop();
                                    }
                                }
                                catch (Throwable failure) {
                                    muxFailure = failure;
                                }
                                mux.release();
                            }
                            {
                                if (prev != null) {
                                    prev.recycle();
                                }
                                if (next != null) {
                                    next.recycle();
                                }
                                frame.recycle();
                            }
                        }
                        if (muxFailure != null) {
                            throw muxFailure;
                        }
                        // Returns the output path exactly as it was passed in.
                        return out;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
