package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceStores {
    public static SharedPreferences of(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
