/*
 * Robolectric tests, in native graphics mode, of the media channel's methods as DartSide calls
 * them. They cover recording start and stop, photo preparation with orientation, EXIF time and GPS
 * and two scaled copies, rejection of a non-photo, video metadata, saving to the pictures
 * collection, and slide encoding into MP4. Two shadows replace the codec's input images and a
 * muxer's stop. ShadowImageCodec also counts releases, so the failure paths can be shown to free
 * the encoder.
 */
package com.kitahan.kitahan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.ExifInterface;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The media channel's jobs, called as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaChannelTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private List<Object> call(String method, Object arguments) {
        return DartSide.call(activity, MainActivity.MEDIA_CHANNEL, method, arguments);
    }

    private File writeJpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void recordStartThenStopRecordsOnce() {
        String path = new File(activity.getCacheDir(), "voice.m4a").getPath();
        assertEquals(Arrays.asList("success", true), call("recordStart", Map.of("path", path)));
        // A second start while recording still answers true; maxMs is optional.
        assertEquals(Arrays.asList("success", true), call("recordStart", Map.of("path", path, "maxMs", 3000)));
        assertEquals(Arrays.asList("success", true), call("recordStop", null));
        // The first stop answers true and a second answers false, since nothing is recording any
        // more.
        assertEquals(Arrays.asList("success", false), call("recordStop", null));
        assertEquals(Arrays.asList("notImplemented"), call("rewind", null));
    }

    @Test
    public void preparesAnUprightPhotoWithItsExif() throws Exception {
        File photo = writeJpeg("photo.jpg", 3000, 1000);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The orientation says rotate by 90, so the landscape 3000x1000 photo must come back
        // upright as a portrait.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:06 07:08:09");
        // GPS values are degree, minute and second rationals: 35 + 30/60 = 35.5 and 139 + 15/60 =
        // 139.25, both positive for N and E.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "35/1,30/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "139/1,15/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();

        List<Object> answer = call("prepare", Map.of("path", photo.getPath()));

        Map result = (Map) answer.get(1);
        // Upright, the photo is 1000x3000; scaling the long side to 2048 gives 1000 × 2048 / 3000
        // = 682.67, rounded to 683.
        assertEquals(683, result.get("width"));
        assertEquals(2048, result.get("height"));
        assertEquals(35.5, (Double) result.get("lat"), 1e-4);
        assertEquals(139.25, (Double) result.get("lng"), 1e-4);
        // The EXIF time is expected as epoch milliseconds, read in the default time zone with the
        // EXIF date pattern.
        assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse("2024:05:06 07:08:09").getTime(), result.get("takenAt"));
        File full = new File((String) result.get("full"));
        // The full copy is written under the imahe folder of the cache dir.
        assertEquals(new File(activity.getCacheDir(), "imahe"), full.getParentFile());
        BitmapFactory.Options thumb = new BitmapFactory.Options();
        // Reads only the dimensions, without decoding pixels.
        thumb.inJustDecodeBounds = true;
        BitmapFactory.decodeFile((String) result.get("thumb"), thumb);
        // The thumbnail's long side is 480, so its width is 1000 × 480 / 3000 = 160.
        assertEquals(480, thumb.outHeight);
        assertEquals(160, thumb.outWidth);
    }

    @Test
    public void preparingWhatIsNotAPhotoFails() throws Exception {
        File text = new File(activity.getFilesDir(), "notes.txt");
        Files.writeString(text.toPath(), "not a photo");
        List<Object> answer = call("prepare", Map.of("path", text.getPath()));
        assertEquals("error", answer.get(0));
        // The error message sits at index 2 and is also the assertion message, so a failure shows
        // it.
        assertTrue((String) answer.get(2), ((String) answer.get(2)).contains("Not a photo"));
    }

    @Test
    public void videoInfoSwapsTheSizeOfARotatedClip() {
        String clip = "/sdcard/clip.mp4";
        // No file exists at this path; the shadow retriever serves the metadata registered for it.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "1200");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // A 90 degree rotation makes the reported size 360 wide and 640 tall.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // The only frame, at 600000 µs, sits at half the 1200 ms duration.
        ShadowMediaMetadataRetriever.addFrame(clip, 600_000L, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));

        Map result = (Map) call("videoInfo", Map.of("path", clip)).get(1);

        assertEquals(360, result.get("width"));
        assertEquals(640, result.get("height"));
        // The duration comes back as a Long.
        assertEquals(1200L, result.get("durationMs"));
        assertTrue(new File((String) result.get("thumb")).length() > 0);
    }

    @Test
    public void savesAPhotoIntoThePicturesCollection() throws Exception {
        File photo = writeJpeg("saved.jpg", 40, 30);
        List<Object> answer = call("saveToGallery", Map.of("path", photo.getPath(), "name", "kitahan_1.jpg"));

        Uri uri = Uri.parse((String) answer.get(1));
        // The returned content URI lies under the external images collection, and the saved bytes
        // match the source file.
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        try (InputStream saved = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), saved.readAllBytes());
        }
    }

    @Test
    public void encodingNoSlidesFails() {
        // An empty slide list is an error whose message mentions No slides.
        List<Object> answer = call("encodeVideo", Map.of("slides", List.of(), "out", "/sdcard/out.mp4"));
        assertEquals("error", answer.get(0));
        assertTrue(((String) answer.get(2)).contains("No slides"));
    }

    /** The codec shadow with input images: YUV planes of a 720x1280 frame. */
    @Implements(MediaCodec.class)
    public static class ShadowImageCodec extends ShadowMediaCodec {
        /**
         * Counts native_release calls; it is static, so tests reset it before counting.
         */
        static int released;

        @Implementation
        protected void native_release() {
            released++;
        }

        @Implementation
        protected Image getImage(boolean input, int index) {
            // A Y plane of 720x1280 and two chroma planes at half width and height, 360x640, each
            // planar with row stride equal to width; 921600 + 2 × 230400 = 1382400 bytes, which is
            // 720 × 1280 × 3 / 2, the encoder's input buffer size.
            Image.Plane[] planes = {plane(720, 1280), plane(360, 640), plane(360, 640)};
            return new Image() {
                @Override public int getFormat() { return ImageFormat.YUV_420_888; }
                @Override public int getWidth() { return 720; }
                @Override public int getHeight() { return 1280; }
                @Override public long getTimestamp() { return 0; }
                @Override public int getTransform() { return 0; }
                @Override public int getScalingMode() { return 0; }
                @Override public Image.Plane[] getPlanes() { return planes; }
                @Override public void close() { }
            };
        }

        private static Image.Plane plane(int width, int height) {
            // Zero-filled, width × height bytes, new for every image.
            ByteBuffer buffer = ByteBuffer.allocate(width * height);
            return new Image.Plane() {
                @Override public int getRowStride() { return width; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }
    }

    @Test
    @Config(shadows = ShadowImageCodec.class)
    public void encodesSlidesIntoAVideo() throws Exception {
        // Input buffers of 1382400 bytes hold one YUV frame; each output sample copies at most the
        // first 8 bytes, so the file stays small but not empty.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(720 * 1280 * 3 / 2, 64,
                (in, out) -> out.put(in.limit(Math.min(in.limit(), 8)))));
        String out = new File(activity.getCacheDir(), "story.mp4").getPath();
        // One landscape and one portrait slide.
        List<Object> slides = List.of(writeJpeg("a.jpg", 80, 60).getPath(), writeJpeg("b.jpg", 60, 80).getPath());

        List<Object> progress = new java.util.ArrayList<>();
        // Handles the calls the activity makes back on the same channel, recording each as method
        // and arguments and answering success.
        new unnamed.DartChannel(activity.getFlutterEngine().dart, MainActivity.MEDIA_CHANNEL).setMethodCallHandler((progressCall, result) -> {
            progress.add(progressCall.method + " " + progressCall.args);
            result.success(null);
        });

        List<Object> answer = call("encodeVideo", Map.of("slides", slides, "out", out, "seconds", 0.5));

        assertEquals(Arrays.asList("success", out), answer);
        assertTrue(new File(out).length() > 0);
        // The first recorded call must be progress with a fraction starting 0., and the list is
        // the failure message.
        assertTrue(progress.toString(), !progress.isEmpty() && progress.get(0).toString().startsWith("progress 0."));
    }

    /** The muxer of a device that could not finish the file, as when no sample reached it. */
    @Implements(MediaMuxer.class)
    public static class ShadowUnfinishedMuxer extends ShadowMediaMuxer {
        @Implementation
        protected static void nativeStop(long muxer) {
            // Stopping always throws, so the file can never be finished.
            throw new IllegalStateException("Failed to stop the muxer");
        }
    }

    @Test
    @Config(shadows = {ShadowImageCodec.class, ShadowUnfinishedMuxer.class})
    public void encodingFailuresAreErrorsAndReleaseTheEncoder() throws Exception {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(720 * 1280 * 3 / 2, 64,
                (in, out) -> out.put(in.limit(Math.min(in.limit(), 8)))));
        List<Object> slides = List.of(writeJpeg("a.jpg", 80, 60).getPath());
        // Reset so that only this test's releases are counted.
        ShadowImageCodec.released = 0;

        // The none folder is never created, so the output cannot be written; the reply is an error
        // and the encoder is still released once.
        List<Object> unwritable = call("encodeVideo", Map.of("slides", slides, "out", new File(activity.getCacheDir(), "none/story.mp4").getPath()));
        assertEquals("error", unwritable.get(0));
        assertEquals(1, ShadowImageCodec.released);

        List<Object> unfinished = call("encodeVideo", Map.of("slides", slides, "out", new File(activity.getCacheDir(), "story.mp4").getPath(), "seconds", 0.5));
        assertEquals("error", unfinished.get(0));
        // The muxer's failing stop is an error too, and a second release brings the count to 2.
        assertEquals(2, ShadowImageCodec.released);
    }
}
