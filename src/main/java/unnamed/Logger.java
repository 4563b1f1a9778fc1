/*
 * Forwards to android.util.Log through the shared instance's d and the static debug, warn and
 * error. error logs the throwable's string form and its stack trace.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void d(String tag, String message) {
        Log.d(tag, message);
    }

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
