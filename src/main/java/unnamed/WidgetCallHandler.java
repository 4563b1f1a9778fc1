/*
 * Answers method-channel calls for MainActivity, with the channel number fixed at construction
 * choosing which group of calls it serves. Channel 0 returns and clears a pending route, saves pet
 * state to the widget preferences file, or writes photos to a files-directory folder, then tells
 * placed home-screen widgets to refresh. Channel 1 starts an audio conversion on a new thread or
 * reports memory, storage, ABI and network facts. Any other channel vibrates with a given or
 * default pattern. Unknown methods get replyNotImplemented, and any throwable is rethrown
 * unchecked.
 */
package unnamed;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.kitahan.kitahan.MainActivity;
import com.kitahan.kitahan.PetWidget;
import com.kitahan.kitahan.PhotoWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetCallHandler implements ChannelCallHandler {
    public final MainActivity activity;
    /**
     * Selects the branch in handleCall: 0, 1, or anything else.
     */
    public final int channel;

    public WidgetCallHandler(MainActivity mainActivity, int channel) {
        this.channel = channel;
        this.activity = mainActivity;
    }

    @Override
    public final void handleCall(ChannelDispatcher channelDispatcher, CompletableCallback completableCallback) {
        try {
            boolean onWifi;
            int channel = this.channel;
            // Passed unchanged as the last argument of TaskRunnable for the conversion call.
            int taskKind = 5;
            MainActivity mainActivity = this.activity;
            switch (channel) {
                case 0:
                    int initMarker = MainActivity.initMarker;
                    channelDispatcher.getClass();
                    Object arguments = channelDispatcher.args;
                    String method = channelDispatcher.method;
                    // A null method name skips every branch and ends at replyNotImplemented.
                    if (method != null) {
                        // The hash narrows the choice and equals confirms it; a name whose hash
                        // matches but whose text differs falls through to replyNotImplemented.
                        int hashCode = method.hashCode();
                        if (hashCode != -989034367) {
                            if (hashCode != 110879) {
                                if (hashCode == 1486899714 && method.equals("takeRoute")) {
                                    Intent intent = mainActivity.getIntent();
                                    // The route extra is read and then removed, so a second call
                                    // returns null until a new intent carries one; with no intent
                                    // the reply is null.
                                    String route = intent != null ? intent.getStringExtra("route") : null;
                                    Intent currentIntent = mainActivity.getIntent();
                                    if (currentIntent != null) {
                                        currentIntent.removeExtra("route");
                                    }
                                    completableCallback.reply(route);
                                    return;
                                }
                            } else if (method.equals("")) {
                                // Arguments must be a non-null Map, or this check throws
                                // NullPointerException.
                                arguments.getClass();
                                Map map = (Map) arguments;
                                mainActivity.getClass();
                                // All values go into one editor and are applied only at the end,
                                // so a missing or null value throws before anything is saved.
                                SharedPreferences.Editor edit = mainActivity.getSharedPreferences("kitahan_widget", Context.MODE_PRIVATE).edit();
                                Object name = map.get("name");
                                name.getClass();
                                edit = edit.putString("", (String) name);
                                Object kind = map.get("kind");
                                kind.getClass();
                                edit = edit.putString("", (String) kind);
                                Object busog = map.get("busog");
                                busog.getClass();
                                // Values pass through Number.intValue, so Long or Double channel
                                // values are accepted and truncated, for example 7.9 becomes 7.
                                edit = edit.putInt("busog", ((Number) busog).intValue());
                                Object saya = map.get("saya");
                                saya.getClass();
                                edit = edit.putInt("saya", ((Number) saya).intValue());
                                Object linis = map.get("linis");
                                linis.getClass();
                                edit = edit.putInt("linis", ((Number) linis).intValue());
                                Object tulog = map.get("tulog");
                                tulog.getClass();
                                edit = edit.putInt("tulog", ((Number) tulog).intValue());
                                Object updatedAt = map.get("updatedAt");
                                updatedAt.getClass();
                                // apply commits the batch asynchronously; updatedAt is kept as a
                                // long.
                                edit.putLong("updated_at", ((Number) updatedAt).longValue()).apply();
                                AppWidgetManager widgetManager = AppWidgetManager.getInstance(mainActivity);
                                // Collects the ids of placed PetWidget instances; with none
                                // placed, no broadcast is sent.
                                int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(mainActivity, PetWidget.class));
                                appWidgetIds.getClass();
                                if (appWidgetIds.length != 0) {
                                    // APPWIDGET_UPDATE with the id array makes the widget provider
                                    // redraw those instances from the saved values.
                                    mainActivity.sendBroadcast(new Intent(mainActivity, PetWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE").putExtra("appWidgetIds", appWidgetIds));
                                }
                                completableCallback.reply(null);
                                return;
                            }
                        } else if (method.equals("photos")) {
                            arguments.getClass();
                            List photos = (List) arguments;
                            mainActivity.getClass();
                            // An empty list leaves the existing files and preferences as they are
                            // and just replies null.
                            if (!photos.isEmpty()) {
                                File file = new File(mainActivity.getFilesDir(), "widget");
                                // The folder is emptied before writing, so after a five-photo list
                                // a two-photo list leaves only 0.img and 1.img.
                                file.mkdirs();
                                File[] listFiles = file.listFiles();
                                if (listFiles != null) {
                                    for (File oldFile : listFiles) {
                                        oldFile.delete();
                                    }
                                }
                                Iterable<Map> iterable = photos;
                                // Initial capacity is the list size, or 10 for a non-Collection
                                // iterable.
                                ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                                int index = 0;
                                for (Map photo : iterable) {
                                    int nextIndex = index + 1;
                                    // Guards the running index against int overflow before using
                                    // it in a file name.
                                    if (index < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                    // Files are named by list position, so the first photo becomes
                                    // 0.img.
                                    File imageFile = new File(file, index + ".img");
                                    Object bytes = photo.get("bytes");
                                    bytes.getClass();
                                    // Each photo map must hold a byte[] under bytes; a missing
                                    // entry throws after the folder was emptied and earlier files
                                    // written.
                                    byte[] imageBytes = (byte[]) bytes;
                                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                                    // If the write fails, closeFinally closes the stream and
                                    // rethrows the original error; on success the stream is closed
                                    // just below.
                                    try {
                                        fileOutputStream.write(imageBytes);
                                    } catch (Throwable error) {
                                        try {
                                            throw error;
                                        } finally {
                                            CloseableKt.closeFinally(fileOutputStream, error);
                                        }
                                    }
                                    fileOutputStream.close();
                                    Object id = photo.get("");
                                    id.getClass();
                                    // Ids are collected in the same order as the files, so
                                    // position n in the saved list matches n.img.
                                    ids.add((String) id);
                                    index = nextIndex;
                                }
                                // Ids are joined with commas, no prefix or suffix and no length
                                // limit, so ids a and b are saved as "a,b".
                                mainActivity.getSharedPreferences("kitahan_widget", Context.MODE_PRIVATE).edit().putString("photo_ids", CollectionsKt.joinToString(ids, ",", "", "", -1, "...", null)).apply();
                                AppWidgetManager photoWidgetManager = AppWidgetManager.getInstance(mainActivity);
                                // Same refresh step as for the pet widget, aimed at PhotoWidget
                                // instances.
                                int[] photoWidgetIds = photoWidgetManager.getAppWidgetIds(new ComponentName(mainActivity, PhotoWidget.class));
                                photoWidgetIds.getClass();
                                if (photoWidgetIds.length != 0) {
                                    mainActivity.sendBroadcast(new Intent(mainActivity, PhotoWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE").putExtra("appWidgetIds", photoWidgetIds));
                                }
                            }
                            completableCallback.reply(null);
                            return;
                        }
                    }
                    completableCallback.replyNotImplemented();
                    return;
                case 1:
                    int infoInitMarker = MainActivity.initMarker;
                    channelDispatcher.getClass();
                    String callMethod = channelDispatcher.method;
                    // areEqual is null-safe, so a null method name falls to replyNotImplemented.
                    if (Intrinsics.areEqual(callMethod, "toWav")) {
                        Object input = channelDispatcher.lookupValue("input");
                        input.getClass();
                        String inputPath = (String) input;
                        Object output = channelDispatcher.lookupValue("output");
                        output.getClass();
                        // Both paths are required Strings; the conversion runs on a new thread
                        // that receives the callback, so the reply comes from there and this
                        // method returns at once.
                        new Thread(new TaskRunnable(inputPath, (String) output, mainActivity, completableCallback, taskKind)).start();
                        return;
                    } else if (Intrinsics.areEqual(callMethod, "info")) {
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        Object activityService = mainActivity.getSystemService("activity");
                        activityService.getClass();
                        ((ActivityManager) activityService).getMemoryInfo(memoryInfo);
                        Object connectivityService = mainActivity.getSystemService("connectivity");
                        connectivityService.getClass();
                        ConnectivityManager connectivityManager = (ConnectivityManager) connectivityService;
                        // With no active network the capabilities are null and wifi is reported
                        // false.
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                        CallbackPair[] pairs = new CallbackPair[5];
                        // Total memory in bytes divided by 1048576 gives MiB: 4294967296 bytes
                        // reports 4096.
                        pairs[0] = new CallbackPair("ramMb", Integer.valueOf((int) (memoryInfo.totalMem / 1048576)));
                        pairs[1] = new CallbackPair("dir", mainActivity.getFilesDir().getPath());
                        // True when the device lists at least one 64-bit ABI.
                        pairs[2] = new CallbackPair("", Boolean.valueOf(!(Build.SUPPORTED_64_BIT_ABIS.length == 0)));
                        // Free space on the filesystem that holds the app's files directory, in
                        // MiB, cast to int.
                        pairs[3] = new CallbackPair("freeMb", Integer.valueOf((int) (new StatFs(mainActivity.getFilesDir().getPath()).getAvailableBytes() / 1048576)));
                        // Wi-Fi transport, or a network that is not metered
                        onWifi = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                        pairs[4] = new CallbackPair("wifi", Boolean.valueOf(onWifi));
                        // The five pairs are turned into a map and sent back as the reply.
                        completableCallback.reply(MapBuilders.mapOf(pairs));
                        return;
                    } else {
                        completableCallback.replyNotImplemented();
                        return;
                    }
                default:
                    int vibrateInitMarker = MainActivity.initMarker;
                    channelDispatcher.getClass();
                    if (!Intrinsics.areEqual(channelDispatcher.method, "vibrate")) {
                        completableCallback.replyNotImplemented();
                        return;
                    }
                    // The pattern is optional; without one the default waits 0 ms, vibrates 120
                    // ms, pauses 100 ms and vibrates 200 ms, since waveform timings alternate off
                    // and on starting with off.
                    List patternArg = (List) channelDispatcher.lookupValue("pattern");
                    Iterable pattern = patternArg == null
                            ? CollectionsKt.listOf(new Integer[]{0, 120, 100, 200}) : patternArg;
                    ArrayList timingList = new ArrayList(CollectionsKt.collectionSizeOrDefault(pattern, 10));
                    for (Number number : (Iterable<Number>) pattern) {
                        // Each element is read through intValue and widened to long, so fractional
                        // values are truncated.
                        timingList.add(Long.valueOf(number.intValue()));
                    }
                    long[] timings = CollectionsKt.toLongArray(timingList);
                    int sdk = Build.VERSION.SDK_INT;
                    // Newer releases get the default vibrator from VibratorManager; older ones use
                    // the vibrator service below.
                    if (sdk >= Build.VERSION_CODES.S) {
                        Object vibratorManagerService = mainActivity.getSystemService("vibrator_manager");
                        vibratorManagerService.getClass();
                        VibratorManager vibratorManager = (VibratorManager) vibratorManagerService;
                        Vibrator vibrator = vibratorManager.getDefaultVibrator();
                        vibrator.getClass();
                        if (sdk >= Build.VERSION_CODES.O) {
                            // A repeat index of -1 plays the pattern once.
                            vibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
                        } else {
                            vibrator.vibrate(timings, -1);
                        }
                        completableCallback.reply(null);
                        return;
                    }
                    Object vibratorService = mainActivity.getSystemService("vibrator");
                    vibratorService.getClass();
                    Vibrator legacyVibrator = (Vibrator) vibratorService;
                    // VibrationEffect waveforms are used where available; older releases use the
                    // long-array overload with the same -1 repeat.
                    if (sdk >= Build.VERSION_CODES.O) {
                        legacyVibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
                    } else {
                        legacyVibrator.vibrate(timings, -1);
                    }
                    completableCallback.reply(null);
                    return;
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as an IOException from the photo writes leave through
            // sneakyThrow without a throws clause; no reply is sent from this method in that case.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw and is never produced.
        throw (T) thrown;
    }
}
