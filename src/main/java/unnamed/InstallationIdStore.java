/*
 * Stores one string under the key "id" in a private preferences file named "installation_id". load
 * returns null when nothing has been saved. save uses apply, which updates memory at once and
 * writes to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the installation id in shared preferences. */
public final class InstallationIdStore {
    private final SharedPreferences prefs;

    public InstallationIdStore(Context context) {
        prefs = context.getSharedPreferences("installation_id", Context.MODE_PRIVATE);
    }

    public InstallationId load(OperationTimer timer) {
        String id = prefs.getString("id", null);
        return id == null ? null : new InstallationId(id);
    }

    public void save(InstallationId id, OperationTimer timer) {
        prefs.edit().putString("id", id.id()).apply();
    }
}
