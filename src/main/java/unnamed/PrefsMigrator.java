/*
 * Moves one legacy JSON string from SharedPreferences into a PrefsStore section, writing one store
 * entry per JSON field. The legacy value is left in place.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public final class PrefsMigrator {
    // copies a legacy JSON object of strings into a store section, keeping keys the section has
    public static void migrateStringMap(SharedPreferences prefs, String key, String section, PrefsStore store) {
        String text = prefs.getString(key, null);
        // A missing or empty legacy string means there is nothing to migrate.
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            // A root that is not an object fails the cast with ClassCastException, a
            // RuntimeException, so it is logged like a parse error.
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) Json.Default.parseToJsonElement(text)).entrySet()) {
                JsonElement value = entry.getValue();
                if (!store.containsKey(section, entry.getKey())) {
                    // A string primitive is stored as its raw content without quotes. Any other
                    // value is stored as its JSON text, so 5 becomes "5".
                    store.putString(section, entry.getKey(),
                            value instanceof JsonPrimitive && ((JsonPrimitive) value).isString() ? ((JsonPrimitive) value).getContent() : value.toString());
                }
            }
        } catch (RuntimeException e) {
            // Entries written before a failure stay written, because each putString commits on its
            // own.
            Log.w("BackgroundDownloader", "Failed migrating legacy " + key + ": " + e);
        }
    }
}
