/*
 * Each section maps to a private SharedPreferences file named PrefsStore.<section>, which is
 * fetched again on every call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** String values by section and key, one preferences file per section. */
public final class PrefsStore {
    private final Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    private SharedPreferences section(String section) {
        return context.getSharedPreferences("PrefsStore." + section, Context.MODE_PRIVATE);
    }

    public String getString(String section, String key) {
        // Returns null when the key is absent.
        return section(section).getString(key, null);
    }

    public boolean containsKey(String section, String key) {
        return section(section).contains(key);
    }

    public void putString(String section, String key, String value) {
        // commit writes synchronously and blocks the calling thread, and its success result is
        // ignored.
        section(section).edit().putString(key, value).commit();
    }
}
