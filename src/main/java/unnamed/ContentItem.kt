/*
 * Models a transfer task as a serializable record and supplies the helpers its runners use. These
 * helpers build its target path under an Android storage base, copy it with chosen fields
 * replaced, fill URL templates, and re-fetch a task as JSON from a URL. Others read a content
 * URI's display name and size. TaskContext holds the current task, which updateTask swaps, and the
 * worker and runner each keep their failure in a nullable field. Chunks are ordered by their
 * starting byte.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import java.io.File
import java.net.URL
import java.net.URLConnection
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

// The download task; the code also calls it DownloadTask, TaskInfo and LogicalTask.task.
@Serializable
data class ContentItem(
    @JvmField val taskId: String = "",
    @JvmField val url: String = "",
    @JvmField val urls: List<String> = emptyList(),
    @JvmField val filename: String = "",
    @JvmField val directory: String = "",
    @JvmField val baseDirectory: BaseDirectory = BaseDirectory.applicationDocuments,
    @JvmField val uri: String? = null,
    @JvmField val extras: Map<String, String> = emptyMap(),
    @JvmField val urlOptions: UrlOptions? = null,
) {
    /**
     * value is left out of serialization and set from taskId in the constructor. Because copy
     * reruns the constructor, a copy's value always matches its own taskId.
     */
    @Transient
    @JvmField
    val value: String = taskId

    /**
     * withFilename replaces filename when it is non-null. For root the base is the empty string,
     * which java.io.File resolves against the filesystem root. So directory "a" and filename
     * "b.txt" give /a/b.txt.
     */
    fun filePath(context: Context, withFilename: String?): String =
        File(File(StoragePaths.basePath(context, baseDirectory) ?: "", directory), withFilename ?: filename).path

    /**
     * A set bit keeps the task's own field, and a clear bit takes the argument. Except for uri, a
     * clear bit with a null argument throws from !!. Mask 247 (255 with bit 3 clear) replaces only
     * filename. Fields outside these six, such as urls and baseDirectory, are always kept.
     */
    companion object {
        // Takes each slot whose field bit is clear in mask: taskId 0, url 1, filename 3, directory 4, uri 6, extras 7.
        @JvmStatic
        fun copy(task: ContentItem, taskId: String?, url: String?, filename: String?, directory: String?, uri: String?, extras: Map<String, String>?, mask: Int) =
            task.copy(
                taskId = if (mask and 1 == 0) taskId!! else task.taskId,
                url = if (mask and 2 == 0) url!! else task.url,
                filename = if (mask and 8 == 0) filename!! else task.filename,
                directory = if (mask and 16 == 0) directory!! else task.directory,
                uri = if (mask and 64 == 0) uri else task.uri,
                extras = if (mask and 128 == 0) extras!! else task.extras,
            )
    }
}

/**
 * Holds the template and resolver URL that ResolveContinuation reads.
 */
@Serializable
data class UrlOptions(val template: UrlTemplateSpec? = null, val resolver: String? = null)

/**
 * Every field has a default, so JSON that leaves a field out still decodes.
 */
@Serializable
data class UrlTemplateSpec(
    val expiresAt: Long? = null,
    val refreshSource: String? = null,
    val urlParams: Map<String, String> = emptyMap(),
    val extraParams: Map<String, String> = emptyMap(),
) {
    /**
     * Returns an insertion-ordered mutable copy of params; the spec's own fields are not
     * consulted.
     */
    fun resolveParams(params: Map<String, String>): Map<String, String> = LinkedHashMap(params)
}

/**
 * Placeholders are replaced in map order, and names missing from the map stay literal. "x/{id}"
 * with id "a b" becomes x/a%20b.
 */
object UrlTemplate {
    // Fills each {name} in the url with its encoded parameter.
    fun buildUri(url: String, params: Map<String, String>): Uri =
        Uri.parse(params.entries.fold(url) { acc, (key, value) -> acc.replace("{$key}", Uri.encode(value)) })
}

// Loads a fresh item from the template's refresh source or the resolver, null when that fails.
object ResolveContinuation {
    /**
     * Both fetches ignore context; they differ only in which URL they read.
     */
    fun fetch(context: Context, item: ContentItem) = load(item.urlOptions?.template?.refreshSource)

    fun fetchResolved(context: Context, item: ContentItem) = load(item.urlOptions?.resolver)

    private fun load(source: String?): ContentItem? = try {
        // A null source returns null without any request. Otherwise it blocks the calling thread
        // while reading the body, which must decode as a ContentItem.
        source?.let { JsonFormats.json.decodeFromString(ContentItem.serializer(), URL(it).readText()) }
    } catch (e: Exception) {
        // Network failures and malformed JSON alike are logged and turned into null.
        Log.w("TaskRunner", "Could not fetch " + source + ": " + e)
        null
    }
}

/**
 * A single shared Json configuration that skips fields the model does not declare.
 */
object JsonFormats {
    @JvmField
    val json = Json { ignoreUnknownKeys = true }
}

enum class BaseDirectory { applicationDocuments, applicationSupport, root }

object StoragePaths {
    @JvmStatic
    fun basePath(context: Context, directory: BaseDirectory): String? = when (directory) {
        BaseDirectory.applicationDocuments -> context.filesDir.path
        // noBackupFilesDir is excluded from Android backups.
        BaseDirectory.applicationSupport -> context.noBackupFilesDir.path
        BaseDirectory.root -> ""
    }

    /**
     * The trailing separator keeps /a/bc from counting as inside /a/b, and a directory is not
     * inside itself. canonicalPath resolves .. and symlinks and can throw IOException.
     */
    fun isInside(file: File, directory: File) = file.canonicalPath.startsWith(directory.canonicalPath + File.separator)
}

@Serializable
enum class PlaybackState { enqueued, complete, failed, canceled, paused }

enum class PlaybackReason { canceled, paused }

enum class ErrorCategory { fileSystem }

class TaskError(@JvmField val category: ErrorCategory, @JvmField val description: String, flags: Int)

/**
 * Readers take the current task from the property; updateTask replaces it with no checks.
 */
class TaskContext(var task: ContentItem, private val context: Context) {
    fun appContext() = context

    fun updateTask(task: ContentItem) {
        this.task = task
    }
}

class Chunk(@JvmField val task: ContentItem, @JvmField val fromByte: Long)

/**
 * Orders chunks by ascending fromByte only, so equal offsets compare as 0; kind plays no part.
 */
class ChunkComparator(private val kind: Int) : Comparator<Chunk> {
    override fun compare(a: Chunk, b: Chunk) = a.fromByte.compareTo(b.fromByte)
}

class ParallelTaskWorker(@JvmField val taskContext: TaskContext) {
    @JvmField
    var taskException: TaskError? = null
}

class UploadTaskRunner(@JvmField val taskContext: TaskContext) {
    @JvmField
    var error: TaskError? = null

    /**
     * Returns the first row's display name, even when it is null. It falls back to the last path
     * segment only when the query gives no cursor or no rows.
     */
    fun getFileName(uri: Uri): String? {
        taskContext.appContext().contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return uri.lastPathSegment
    }

    companion object {
        @JvmStatic
        fun guessMimeType(name: String): String = URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"

        @JvmStatic
        fun querySize(resolver: ContentResolver, uri: Uri): Long? =
            resolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
                // Null when there is no cursor, no row or a null size column; use closes the
                // cursor in every case.
                if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
            }
    }
}

object FileNames {
    /**
     * Drops any directory part, then trims: " dir/a.txt " gives "a.txt".
     */
    @JvmStatic
    fun normalize(name: String) = File(name).name.trim()
}

object UriFiles {
    /**
     * Uses only the URI's path; a URI without a path throws NullPointerException from !!.
     */
    @JvmStatic
    fun toFile(uri: Uri) = File(uri.path!!)
}
