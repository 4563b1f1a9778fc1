// Stand-in for androidx's FileProvider (not on Maven Central): URIs for files under the cache folder and the provider serving them.
package unnamed

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

object FileUris {
    fun forFile(context: Context, authority: String, file: File): Uri = Uri.Builder().scheme("content").authority(authority)
        .appendEncodedPath("cache").appendEncodedPath(file.relativeTo(context.cacheDir).path).build()
}

class FileUriProvider : ContentProvider() {
    private fun file(uri: Uri) = File(context!!.cacheDir, uri.path!!.removePrefix("/cache/"))

    override fun onCreate() = true
    /**
     * Always opens read-only and ignores mode, whereas FileProvider opens the file in the
     * requested mode.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri) = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file(uri).extension) ?: "application/octet-stream"
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { file(uri).let { addRow(arrayOf(it.name, it.length())) } }
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    /**
     * Deletes nothing, whereas FileProvider deletes the file and returns 1 on success.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
