/*
 * Robolectric tests of MainActivity's three method channels, indexed 0 to 2 in CHANNELS, each
 * called through DartSide so every reply is a list led by its kind. The activity is rebuilt before
 * each test with a route extra. The tests cover unknown methods, the one-time launch route, the
 * pet and photo home-screen widgets fed by shared preferences and stored files, WAV conversion
 * over shadow media classes, device info and vibration patterns.
 */
package com.kitahan.kitahan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // The route extra is what takeRoute later hands back, once.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("route", "pet")).setup().get();
    }

    private List<Object> call(int channel, String method, Object arguments) {
        return DartSide.call(activity, MainActivity.CHANNELS[channel], method, arguments);
    }

    @Test
    public void channelsAnswerAndRefuseUnknownMethods() {
        // Each of the three channels answers an unknown method with notImplemented.
        for (int channel = 0; channel < 3; channel++) {
            assertEquals(Arrays.asList("notImplemented"), call(channel, "unknown", null));
        }
        assertEquals("success", call(1, "info", null).get(0));
        // Given only an output, toWav replies with an error instead of throwing.
        List<Object> failed = call(1, "toWav", Collections.singletonMap("output", "x.wav"));
        assertEquals("error", failed.get(0));
    }

    @Test
    public void takeRouteRepliesTheLaunchRouteOnce() {
        assertEquals(Arrays.asList("success", "pet"), call(0, "takeRoute", null));
        // The route is consumed, so a second call gets null.
        assertEquals(Arrays.asList("success", null), call(0, "takeRoute", null));
    }

    @Test
    public void petWidgetShowsTheStoredPet() {
        // Stores a name and four stat values in the widget preferences before the widget exists;
        // apply updates the in-memory preferences at once.
        activity.getSharedPreferences("kitahan_widget", 0).edit().putString("", "Mochi")
                .putInt("busog", 80).putInt("saya", 70).putInt("linis", 60).putInt("tulog", 50).apply();
        // Creating the widget through the shadow builds its view, which must already show the
        // stored values.
        int id = shadowOf(AppWidgetManager.getInstance(activity)).createWidget(PetWidget.class, R.layout.pet_widget);
        View view = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(id);
        assertEquals("Mochi", ((TextView) view.findViewById(R.id.pet_name)).getText().toString());
        // Stats print as name and value pairs joined by a middle dot, in this fixed order.
        assertEquals("busog 80 · saya 70 · linis 60 · tulog 50",
                ((TextView) view.findViewById(R.id.pet_stats)).getText().toString());
    }

    @Test
    public void photosAreStoredAndShown() throws Exception {
        int id = shadowOf(AppWidgetManager.getInstance(activity)).createWidget(PhotoWidget.class, R.layout.photo_widget);
        File dir = new File(activity.getFilesDir(), "widget");
        dir.mkdirs();
        // A stale file that sending a new photo set must remove.
        Files.write(new File(dir, "old.img").toPath(), new byte[] {1});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG for the first photo gives the widget something to decode; the second
        // photo is two arbitrary bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        List<Object> photos = Arrays.asList(photo(png.toByteArray(), "a"), photo(new byte[] {7, 8}, "b"));

        assertEquals(Arrays.asList("success", null), call(0, "photos", photos));
        SharedPreferences prefs = activity.getSharedPreferences("kitahan_widget", 0);
        // Ids are stored comma-joined in list order.
        assertEquals("a,b", prefs.getString("photo_ids", null));
        assertFalse(new File(dir, "old.img").exists());
        // Files are named by list index, so the second photo lands in 1.img with its bytes
        // unchanged.
        assertArrayEquals(new byte[] {7, 8}, Files.readAllBytes(new File(dir, "1.img").toPath()));
        View view = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(id);
        assertNotNull(((ImageView) view.findViewById(R.id.photo)).getDrawable());

        // An empty list still succeeds but leaves the stored ids and files as they were.
        assertEquals(Arrays.asList("success", null), call(0, "photos", Collections.emptyList()));
        assertEquals("a,b", prefs.getString("photo_ids", null));
        assertTrue(new File(dir, "0.img").exists());
    }

    private static Map<String, Object> photo(byte[] bytes, String id) {
        Map<String, Object> photo = new java.util.HashMap<>();
        photo.put("bytes", bytes);
        photo.put("", id);
        return photo;
    }

    @Test
    public void toWavWritesTheDecodedSamples() throws Exception {
        // The input file never exists; the shadow extractor serves the track registered for this
        // path.
        String input = new File(activity.getCacheDir(), "voice.m4a").getPath();
        String output = new File(activity.getCacheDir(), "voice.wav").getPath();
        byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8};
        // An AAC track at 16000 Hz with 2 channels, carrying eight sample bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 16000, 2), samples);
        // A decoder with eight-byte buffers that copies input to output, so the decoded PCM equals
        // the registered bytes.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8, 8, (in, out) -> out.put(in)));
        Map<String, Object> arguments = new java.util.HashMap<>();
        arguments.put("input", input);
        arguments.put("output", output);

        assertEquals(Arrays.asList("success", output), call(1, "toWav", arguments));
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(output).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header plus the data: 44 + 8 = 52 bytes.
        assertEquals(44 + samples.length, wav.limit());
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // Standard WAV header offsets: channels at 22, sample rate at 24, data length at 40.
        assertEquals(2, wav.getShort(22));
        assertEquals(16000, wav.getInt(24));
        assertEquals(samples.length, wav.getInt(40));
        assertArrayEquals(samples, Arrays.copyOfRange(wav.array(), 44, wav.limit()));
    }

    @Test
    public void infoDescribesTheDevice() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 bytes is 3 GiB, and 3221225472 / 1048576 gives the expected 3072.
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService("activity")).setMemoryInfo(memory);
        // Registers 100 blocks, 50 free and 512 available; freeMb is checked against the 512
        // available blocks times the shadow's block size, in whole megabytes.
        ShadowStatFs.registerStats(activity.getFilesDir(), 100, 50, 512);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService("connectivity");
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Giving the active network a Wi-Fi transport makes info report wifi as true.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);

        Map<?, ?> info = (Map<?, ?>) call(1, "info", null).get(1);
        assertEquals(3072, info.get("ramMb"));
        assertEquals(activity.getFilesDir().getPath(), info.get("dir"));
        assertEquals(512 * ShadowStatFs.BLOCK_SIZE / 1048576, info.get("freeMb"));
        assertEquals(true, info.get("wifi"));
        // Capabilities with no transport make wifi false on the next call.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertEquals(false, ((Map<?, ?>) call(1, "info", null).get(1)).get("wifi"));
    }

    @Test
    public void vibrateUsesTheGivenOrDefaultPattern() {
        Vibrator vibrator = ((VibratorManager) activity.getSystemService("vibrator_manager")).getDefaultVibrator();
        // Without arguments, the default pattern applies.
        assertEquals(Arrays.asList("success", null), call(2, "vibrate", null));
        assertArrayEquals(new long[] {0, 120, 100, 200}, shadowOf(vibrator).getPattern());
        // The pattern arrives as a list of Integer and is applied as the long array {0, 300}.
        call(2, "vibrate", Collections.singletonMap("pattern", Arrays.asList(0, 300)));
        assertArrayEquals(new long[] {0, 300}, shadowOf(vibrator).getPattern());
    }
}
