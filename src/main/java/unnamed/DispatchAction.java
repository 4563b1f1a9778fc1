/*
 * Packs one of several deferred operations into an Action, chosen by mode, with three untyped
 * operands cast per case. Mode 0 unregisters a network callback, and mode 1 runs another Action
 * and posts its outcome to a Handler. Mode 2 performs a one-time migration of legacy
 * SharedPreferences into a PrefsStore, and any other mode resolves an operating mode through a
 * ModeResolver. The meaning of first, second and third depends entirely on mode, and a mismatched
 * operand fails with ClassCastException when invoke runs.
 */
package unnamed;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonConfiguration;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementSerializer;
import kotlinx.serialization.json.JsonObject;

public final class DispatchAction implements Action {
    /**
     * Operands whose types are fixed only by mode; the constructor takes them in the order first,
     * mode, second, third.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int mode;

    public DispatchAction(Object first, int mode, Object second, Object third) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        OperatingMode operatingMode;
        int id;
        Object second = this.second;
        Object first = this.first;
        int mode = this.mode;
        Object third = this.third;
        switch (mode) {
            case 0:
                NetworkState networkState = (NetworkState)first;
                ConnectivityManager connectivityManager = (ConnectivityManager)second;
                NetworkCallbackImpl networkCallbackImpl = (NetworkCallbackImpl)third;
                // Unregisters only when the state says a callback is registered; the flag itself
                // is not changed here, and Unit is returned either way.
                if (networkState.registered) {
                    Logger.get().d(LogTags.TAG, "NetworkRequestConstraintController unregister callback");
                    connectivityManager.unregisterNetworkCallback(networkCallbackImpl);
                }
                return Unit.INSTANCE;
            case 1:
                Action action = (Action)first;
                // The Handler comes from the builder's tertiary slot, so for mode 1 that slot must
                // hold a Handler.
                Handler handler = (Handler)((MetadataBuilder)second).tertiary;
                CompletableCallback callback = (CompletableCallback)third;
                try {
                    // The action runs synchronously on the invoking thread; only the delivery of
                    // its outcome is posted to the handler, with the success message carrying the
                    // result.
                    Object result = action.invoke();
                    handler
                        .post(
                            new CallbackMessage(
                                17, 
                                callback, 
                                result
                            )
                        );
                } catch (Throwable failure) {
                    // Catching Throwable means errors as well as exceptions reach the callback
                    // through the failure message instead of propagating out of invoke.
                    handler
                        .post(
                            new CallbackMessage(
                                18, 
                                callback, 
                                failure
                            )
                        );
                }
                return Unit.INSTANCE;
            case 2:
                PrefsStore prefsStore = (PrefsStore)first;
                SharedPreferences sharedPreferences = (SharedPreferences)second;
                SharedPreferences tapPrefs = (SharedPreferences)third;
                // The marker makes the migration run once: when it already reads "1", the case
                // returns false and copies nothing.
                if (Intrinsics.areEqual(
                        prefsStore.getString("_meta", "migrated_legacy_prefs_v1"), 
                        "1"
                    )) {
                    return false;
                }

                String taskMapJson = sharedPreferences.getString("com.bbflight.background_downloader.taskMap.v2", null);
                // A missing, empty or "{}" task map is skipped because there is nothing to copy;
                // the other stores are still migrated.
                if(taskMapJson != null && !(taskMapJson.length() == 0) && !Intrinsics.areEqual(taskMapJson, 
                        "{}"
                    )) {
                    Object taskMapOutcome;
                    try {
                        Json json = Json.Default;
                        JsonElement element = (JsonElement)json.decodeFromString(JsonElementSerializer.INSTANCE, taskMapJson);
                        JsonConfiguration jsonSettings = json.getConfiguration();
                        // Any top-level JSON value other than an object is rejected with
                        // IllegalArgumentException, which the catch below turns into a logged
                        // warning.
                        JsonObject jsonObject = element instanceof JsonObject ? (JsonObject)element : null;
                        if (jsonObject == null) {
                            String message = "Element " + Reflection.getOrCreateKotlinClass(element.getClass()) + " is not a JsonObject";
                            throw new IllegalArgumentException(message);
                        }
                        for(Map.Entry item : (Set<Map.Entry>)((Map)jsonObject).entrySet()) {
                            String key = (String)item.getKey();
                            JsonElement value = (JsonElement)item.getValue();
                            // Existing keys win: a legacy entry is written only when the tasks
                            // section lacks that key, and the stored value is the element's JSON
                            // text.
                            if(!prefsStore.containsKey("tasks", key)) {
                                prefsStore.putString("tasks", key, value.toString());
                            }
                        }
                        taskMapOutcome = null;
                    } catch(Throwable e) {
                        taskMapOutcome = e;
                    }
                    Throwable taskMapError = (Throwable) taskMapOutcome;
                    if(taskMapError != null) {
                        Log.w("BackgroundDownloader", "Failed parsing legacy taskMap during migration: " + taskMapError);
                    }
                }

                // Each of these three maps is copied into its named PrefsStore section; unlike the
                // task map and tap store, these calls are not wrapped in a try/catch here.
                PrefsMigrator.migrateStringMap(sharedPreferences, "com.bbflight.background_downloader.statusUpdateMap.v2", "status_updates", prefsStore);
                PrefsMigrator.migrateStringMap(
                    sharedPreferences, 
                    "com.bbflight.background_downloader.progressUpdateMap.v2", 
                    "progress_updates", prefsStore
                );
                PrefsMigrator.migrateStringMap(
                    sharedPreferences, 
                    "com.bbflight.background_downloader.resumeDataMap.v2", 
                    "resume_data", prefsStore
                );
                Object tapOutcome;
                try {
                    Map<String, ?> map = tapPrefs.getAll();
                    for(Map.Entry mapEntry : map.entrySet()) {
                        String key = (String)mapEntry.getKey();
                        Object value = mapEntry.getValue();
                        // Only String values are copied, and entries of other types are skipped;
                        // as with tasks, a key already in notification_taps is kept.
                        if(value instanceof String) {
                            String str = (String)value;
                            if(!prefsStore.containsKey("notification_taps", key)) {
                                prefsStore.putString("notification_taps", key, str);
                            }
                        }
                    }

                    tapOutcome = null;
                } catch(Throwable e) {
                    tapOutcome = e;
                }

                Throwable tapError = (Throwable) tapOutcome;
                if(tapError != null) {
                    Log.w("BackgroundDownloader", "Failed migrating legacy notification tap store: " + tapError);
                }
                // The marker is written after all steps even when the task map or tap store
                // failed, so later calls return false and do not retry them; true reports that a
                // pass ran.
                prefsStore.putString("_meta", "migrated_legacy_prefs_v1", "1");
                return true;
            default:
                ModeState modeState = (ModeState)first;
                ModeResolver modeResolver = (ModeResolver)second;
                RequestContext requestContext = (RequestContext)third;
                // A disabled flag discards the configured mode, so resolution proceeds as if none
                // were set.
                if(((StateFlag)modeState.enabledFlag.getValue()).isEnabled()) {
                    operatingMode = (OperatingMode)modeState.modeValue.getValue();
                } else {
                    operatingMode = null;
                }

                // Ids 0 and 1 keep their value and any other id passes through unchanged, while no
                // mode defaults the id to 0; for example, a custom mode with id 5 reaches resolve
                // as 5.
                if(operatingMode != null) {
                    id = operatingMode.operatingModeId;
                    if(id == 1) {
                        id = 1;
                    } else if(id != 0) {
                        if (id == 0 || id == 1) {
                            Log.e("CXCP", "Custom operating mode " + id + " conflicts with standard modes");
                            String msg = Unit.INSTANCE.toString();
                            throw new IllegalArgumentException(msg);
                        }
                    } else {
                        id = 0;
                    }
                } else {
                    id = 0;
                }

                // resolve receives the id, the mode, the request context and the current values of
                // both mode maps; the false flag and the null argument are fixed at this call.
                return modeResolver.resolve(
                    id, operatingMode, false, 
                    requestContext, null, (Map)modeState.standardModes.getValue(), 
                    (Map)modeState.customModes.getValue()
                );
        }
    }
}
