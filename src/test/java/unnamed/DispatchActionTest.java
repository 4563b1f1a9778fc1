/*
 * Runs DispatchAction in three modes under Robolectric, so ConnectivityManager and
 * SharedPreferences are working shadows. Mode 0 unregisters a network callback only when the state
 * says it is registered. Mode 2 migrates legacy preference maps into a PrefsStore once. Mode 3
 * resolves an operating-mode name, depending on whether a flag is enabled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** DispatchAction's modes 0, 2 and the default, each with the operands its caller gives. */
@RunWith(RobolectricTestRunner.class)
public class DispatchActionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unregistersTheNetworkCallbackOnlyWhenRegistered() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCallbackImpl callback = new NetworkCallbackImpl();
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
        NetworkState state = new NetworkState();
        // While registered is false, mode 0 leaves the callback in place, so one remains.
        new DispatchAction(state, 0, manager, callback).invoke();
        assertEquals(1, shadowOf(manager).getNetworkCallbacks().size());
        state.registered = true;
        // Once the flag is true, the same call removes the callback.
        new DispatchAction(state, 0, manager, callback).invoke();
        assertEquals(0, shadowOf(manager).getNetworkCallbacks().size());
    }

    @Test
    public void migratesLegacyPrefsOnce() {
        SharedPreferences legacy = context.getSharedPreferences("legacy", 0);
        SharedPreferences taps = context.getSharedPreferences("taps", 0);
        // The legacy maps are JSON objects stored under two keys. Entry t2 holds a number instead
        // of an object.
        legacy.edit().putString("com.bbflight.background_downloader.taskMap.v2", "{\"t1\":{\"url\":\"u\"},\"t2\":3}")
                .putString("com.bbflight.background_downloader.statusUpdateMap.v2", "{\"t1\":\"done\"}").commit();
        // The taps file holds a string entry and an int entry.
        taps.edit().putString("n1", "tapped").putInt("n2", 3).commit();
        PrefsStore store = new PrefsStore(context);
        // An entry already present in the store, used to check that migration does not overwrite
        // it.
        store.putString("tasks", "t2", "kept");

        // The first migration returns true. It stores t1's object as its JSON text, keeps the
        // existing t2, and copies the status and the string tap, but skips the int tap n2.
        assertEquals(true, new DispatchAction(store, 2, legacy, taps).invoke());
        assertEquals("{\"url\":\"u\"}", store.getString("tasks", "t1"));
        assertEquals("kept", store.getString("tasks", "t2"));
        assertEquals("done", store.getString("status_updates", "t1"));
        assertEquals("tapped", store.getString("notification_taps", "n1"));
        assertFalse(store.containsKey("notification_taps", "n2"));
        // New legacy data added after the migration is ignored. The second run returns false and
        // copies nothing.
        legacy.edit().putString("com.bbflight.background_downloader.statusUpdateMap.v2", "{\"t9\":\"new\"}").commit();
        assertEquals(false, new DispatchAction(store, 2, legacy, taps).invoke());
        assertFalse(store.containsKey("status_updates", "t9"));
    }

    @Test
    public void resolvesTheOperatingModeWhenEnabled() {
        ModeState state = new ModeState();
        state.standardModes.setValue(Map.of(0, "normal", 1, "high speed"));
        state.customModes.setValue(Map.of(5, "night"));
        state.modeValue.setValue(new OperatingMode(5));
        state.enabledFlag.setValue(new StateFlag(true));
        // With the flag enabled, the current mode 5 resolves to its custom name, "night".
        assertEquals("night", new DispatchAction(state, 3, new ModeResolver(), new RequestContext()).invoke());
        state.enabledFlag.setValue(new StateFlag(false));
        // With the flag disabled, the result is "normal", the name of standard mode 0, even though
        // the mode value is still 5.
        assertEquals("normal", new DispatchAction(state, 3, new ModeResolver(), new RequestContext()).invoke());
    }
}
