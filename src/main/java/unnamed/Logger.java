package unnamed;

import android.util.Log;

public final class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, Throwable cause) {
        Log.e(tag, String.valueOf(cause), cause);
    }
}
