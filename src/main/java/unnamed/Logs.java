/*
 * Forwards warnings to the Android log under a tag, optionally with the throwable that caused
 * them.
 */
package unnamed;

import android.util.Log;

public final class Logs {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warnWithCause(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }
}
