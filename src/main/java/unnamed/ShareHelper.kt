package unnamed

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers

class ShareHelper(@JvmField val context: Context, @JvmField var activity: Activity?) {
    val providerAuthority = lazy { context.packageName + ".share_provider" }
    val pendingIntentFlags = lazy { PendingIntent.FLAG_MUTABLE }

    fun shareCacheFolder() = File(context.cacheDir, "share")

    val coroutineDispatcher = Dispatchers.IO

    // Starts the share intent from the activity, or as a new task without one.
    fun deliver(intent: Intent) = activity?.startActivity(intent) ?: context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    companion object {
        fun mimeTypePrefix(mimeType: String) = mimeType.substringBefore('/')
    }
}

object FileUris {
    // A provider URI for a file under the cache directory.
    fun forFile(context: Context, authority: String, file: File): Uri = Uri.Builder().scheme("content").authority(authority)
        .appendEncodedPath("cache").appendEncodedPath(file.relativeTo(context.cacheDir).path).build()
}
