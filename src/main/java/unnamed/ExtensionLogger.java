/*
 * report logs a warning under tag "ExtensionLookup", with the message followed by the type.
 * noBranchMatched and fail both always throw NoWhenBranchMatchedException.
 */
package unnamed;

import android.util.Log;

import kotlin.NoWhenBranchMatchedException;

public final class ExtensionLogger {
    public static void report(ExtensionType type, String message) {
        Log.w("ExtensionLookup", message + type);
    }

    public static void noBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }

    public static void fail() {
        throw new NoWhenBranchMatchedException();
    }
}
