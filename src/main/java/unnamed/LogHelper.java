package unnamed;

import android.util.Log;

public final class LogHelper {
    public static void warnValue(String message, int value, String tag) {
        Log.w(tag, message + value);
    }
}
