package unnamed

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import java.io.File

class ShareHelper(@JvmField val context: Context, @JvmField var activity: Activity?) {
    val providerAuthority = lazy { context.packageName + ".share_provider" }
    val pendingIntentFlags = lazy { PendingIntent.FLAG_MUTABLE }

    fun shareCacheFolder() = File(context.cacheDir, "share")

    companion object {
        fun mimeTypePrefix(mimeType: String) = mimeType.substringBefore('/')
    }
}

object FileUris {
    // A provider URI for a file under the cache directory.
    fun forFile(context: Context, authority: String, file: File): Uri = Uri.Builder().scheme("content").authority(authority)
        .appendEncodedPath("cache").appendEncodedPath(file.relativeTo(context.cacheDir).path).build()
}
