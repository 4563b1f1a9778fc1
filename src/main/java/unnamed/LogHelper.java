/*
 * warn formats its args into the message and logs it under the tag "LogHelper". warnValue appends
 * the value to the message under the caller's tag.
 */
package unnamed;

import android.util.Log;

public final class LogHelper {
    public static void warn(String format, Object[] args) {
        Log.w("LogHelper", String.format(format, args));
    }

    public static void warnValue(String message, Object value, String tag) {
        Log.w(tag, message + value);
    }
}
