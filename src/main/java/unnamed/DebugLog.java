/*
 * Sends each message straight to Android's Log.d under the given tag.
 */
package unnamed;

import android.util.Log;

public final class DebugLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
