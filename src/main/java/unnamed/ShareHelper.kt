/*
 * Supplies what sharing needs: a provider authority built from the package name, mutable
 * PendingIntent flags, a share folder under the cache directory and the IO dispatcher.
 */
package unnamed

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.io.File
import kotlinx.coroutines.Dispatchers

class ShareHelper(@JvmField val context: Context, @JvmField var activity: Activity?) {
    /**
     * Both values are Lazy, so callers read .value, and each value is computed on first access and
     * then reused.
     */
    val providerAuthority = lazy { context.packageName + ".share_provider" }
    val pendingIntentFlags = lazy { PendingIntent.FLAG_MUTABLE }

    fun shareCacheFolder() = File(context.cacheDir, "share")

    val coroutineDispatcher = Dispatchers.IO

    // Starts the share intent from the activity, or as a new task without one.
    fun deliver(intent: Intent) = activity?.startActivity(intent) ?: context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    companion object {
        // Returns the text before the first slash, so "image/png" gives "image". A string with no
        // slash comes back whole.
        fun mimeTypePrefix(mimeType: String) = mimeType.substringBefore('/')
    }
}
