/*
 * Reports whether DEBUG-level logging is enabled for the given tag.
 */
package unnamed;

import android.util.Log;

public final class LogConfig {
    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
