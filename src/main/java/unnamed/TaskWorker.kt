/*
 * Method-channel calls arrive through onAttachedToEngine, and each call runs in its own coroutine
 * on defaultScope via handleMethodCall. enqueue stores a task and its notification config, then
 * schedules download with WorkScheduler under the tags "taskId=<id>" and TAG. allTasks, taskJson
 * and cancelActiveTaskWithId later find work by those tags. download streams the URL into the
 * task's file and reports through post, which queues a BackgroundPost and keeps any update Dart
 * does not take in statusUpdates or progressUpdates. Preferences hold the shared state under the
 * prefixes task_, notificationConfig_, config_, requested_ and state_, and config rebuilds proxy
 * from the stored proxy keys.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// The background-download plugin (also called DownloaderPlugin) and the settings its workers share.
class TaskWorker(@JvmField val applicationContext: Context) {
    /**
     * Rebuilt by config on every call; it stays NO_PROXY until both proxyAddress and a positive
     * proxyPort are stored.
     */
    @JvmField
    var proxy: Proxy = Proxy.NO_PROXY

    /**
     * requestPermission and shouldShowPermissionRationale need this; while it is null they return
     * false.
     */
    @JvmField
    var activity: Activity? = null

    /**
     * SupervisorJob keeps one failing method-call coroutine from cancelling the others;
     * Dispatchers.Default lets calls run concurrently.
     */
    val defaultScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Reads the companion field, so every instance sees the channel from the most recent
     * attachment.
     */
    val backgroundChannel: DartChannel? get() = Companion.backgroundChannel

    private val prefs get() = PreferenceStores.of(applicationContext)

    private val scheduler get() = WorkScheduler.forContext(applicationContext)

    // Attaches to an engine as a Flutter app registers its plugins: the method channel and the background channel.
    fun onAttachedToEngine(messenger: MessageBus) {
        // A later attachment replaces this process-wide channel.
        Companion.backgroundChannel = DartChannel(messenger, BACKGROUND_CHANNEL)
        DartChannel(messenger, CHANNEL).setMethodCallHandler { call, result ->
            defaultScope.launch { handleMethodCall(call, result) }
        }
    }

    // A tap on a task's notification opened the app with this intent: Dart is told.
    fun onNotificationTap(intent: Intent?) = intent?.getStringExtra("notificationTap")?.let {
        // notificationType defaults to 0 when the extra is missing; without the notificationTap
        // extra nothing is sent and null is returned.
        notifyNotificationTap(this, it, intent.getIntExtra("notificationType", 0), CompletableDeferred())
    }

    // Keeps and schedules a task given as [taskJson, notificationConfigJson]; false when it is invalid or already active.
    fun enqueue(args: Any?): Boolean {
        // A lone string, as resumeLogicalTask passes, becomes a one-element list, so its
        // notification config at index 1 is null.
        val list = args as? List<*> ?: listOf(args)
        val task = decodeTask(list[0] as String)
        // taskJson runs the blocking allTasks query; a task that is rejected here leaves nothing
        // stored and nothing scheduled.
        if (task.taskId.isBlank() || task.url.isBlank() || taskJson(task.taskId) != null) return false
        DownloaderComponents.updateTaskWithDefaults(task, PlaybackState.enqueued, prefs, null, applicationContext)
        prefs.edit().putString("notificationConfig_" + task.taskId, list.getOrNull(1) as String?).commit()
        // The "taskId=<id>" tag lets single tasks be queried and cancelled, while TAG groups every
        // download for allTasks.
        scheduler.enqueue(setOf("taskId=" + task.taskId, TAG)) { download(task, it) }
        return true
    }

    // Copies the task's url through the proxy to its file, posting its progress and final state to Dart.
    private fun download(task: ContentItem, item: WorkScheduler.WorkItem) {
        val file = File(task.filePath(applicationContext, null))
        // Starts as failed, so an exception or a response outside 200..299 ends with failed and
        // the file deleted.
        var state = PlaybackState.failed
        try {
            val connection = SuspendTaskLambda(URL(task.url), this, null, 27).invokeSuspend(Unit) as HttpURLConnection
            if (connection.responseCode in 200..299) {
                // contentLengthLong is -1 when the server sends no length, so length > copied
                // never holds and only the final 1.0 progress is posted.
                val length = connection.contentLengthLong.toDouble()
                var copied = 0L
                var posted = 0.0
                file.parentFile!!.mkdirs()
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        // Cancellation is checked before each read; the loop then exits, state is
                        // still set to complete, and the cancelled check further down turns it
                        // into canceled.
                        while (!item.cancelled) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            copied += read
                            // Posts once progress has grown by at least 0.1 since the last post:
                            // with length 1000000 and full 8192-byte reads, the first post comes
                            // after 13 reads (106496 bytes, about 0.106).
                            if (length > copied && copied / length - posted >= 0.1) {
                                posted = copied / length
                                post(task, "progressUpdate", posted)
                            }
                        }
                    }
                }
                state = PlaybackState.complete
            }
        } catch (e: Exception) {
        }
        if (item.cancelled) state = PlaybackState.canceled
        // Any end other than complete deletes the partial file.
        if (state == PlaybackState.complete) post(task, "progressUpdate", 1.0) else file.delete()
        DownloaderComponents.updateTaskWithDefaults(task, state, prefs, null, applicationContext)
        post(task, "statusUpdate", state.ordinal)
    }

    // Posts an update to the background channel; one that Dart does not take is kept for popStatusUpdates or popProgressUpdates.
    private fun post(task: ContentItem, method: String, argument: Any) {
        val updates = if (method == "statusUpdate") statusUpdates else progressUpdates
        // The callback receives whether Dart took the post; a refused update overwrites any
        // earlier one for the task, so only the latest is kept.
        BackgroundPostQueue.posts.add(BackgroundPost(task, method, argument, { if (!it) updates[task.taskId] = argument }))
        // runBlocking holds the worker thread until the queued posts have been attempted.
        runBlocking { postQueuedCallbacks() }
    }

    // The JSON of each scheduled task that is neither finished nor cancelled.
    fun allTasks(): List<String> = (scheduler.queryByTag(TAG).future.get() as List<*>).mapNotNull { item ->
        (item as WorkScheduler.WorkItem).tags.firstOrNull { it.startsWith("taskId=") }?.let { prefs.getString("task_" + it.substring(7), null) }
    }

    /**
     * Decodes every stored task JSON in turn, after the blocking allTasks query.
     */
    fun taskJson(taskId: String): String? = allTasks().firstOrNull { decodeTask(it).taskId == taskId }

    suspend fun registerCallbackDispatcher(call: ChannelDispatcher) = SuspendTaskLambda(this, (call.arguments as Number?)?.toLong(), null, 4).invokeSuspend(Unit)

    fun killTaskWithId(call: ChannelDispatcher): Boolean {
        SuspendTaskLambda(this, call.arguments, null, 3).invokeSuspend(Unit)
        return true
    }

    // Re-enqueues the paused sub-tasks of a stored logical task; false when none is stored.
    fun resumeLogicalTask(call: ChannelDispatcher): Boolean {
        val json = StoreLocator.instance.open(applicationContext).get("logical_tasks", call.arguments as String) ?: return false
        val record = JsonFormats.json.decodeFromString(LogicalTaskRecord.Companion.serializer(), json)
        // toList copies the ids first, because the loop removes from pausedSubTaskIds while
        // iterating.
        for (id in record.pausedSubTaskIds.toList()) {
            val subTask = record.subTasksById[id] as ContentItem? ?: continue
            // Only an id whose sub-task was actually enqueued moves from paused to active; one
            // that enqueue rejects stays paused.
            if (enqueue(JsonFormats.json.encodeToString(ContentItem.serializer(), subTask))) {
                record.pausedSubTaskIds.remove(id)
                record.activeSubTaskIds.add(id)
            }
        }
        SuspendTaskLambda(applicationContext, record, null, 9).invokeSuspend(Unit)
        return true
    }

    // Takes the stored entries under prefix out of the preferences: each task id with its value.
    fun popStored(prefix: String): Map<String, Any?> {
        // For example, with prefix "state_" the key "state_abc" comes back as "abc"; the entries
        // are removed and committed before the map is returned.
        val entries = prefs.all.filterKeys { it.startsWith(prefix) }
        prefs.edit().apply { entries.keys.forEach { remove(it) } }.commit()
        return entries.mapKeys { it.key.substring(prefix.length) }
    }

    /**
     * null removes the key, a Number is stored as a long (2.5 becomes 2), and any other value is
     * stored as its string. The proxy is then rebuilt from the stored proxy keys, whatever name
     * was set.
     */
    fun config(name: String, value: Any?): Boolean {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove("config_" + name)
            is Boolean -> editor.putBoolean("config_" + name, value)
            is Number -> editor.putLong("config_" + name, value.toLong())
            else -> editor.putString("config_" + name, value.toString())
        }
        editor.commit()
        val host = prefs.getString("config_proxyAddress", null)
        val port = prefs.getLong("config_proxyPort", 0L).toInt()
        // createUnresolved leaves the host name unresolved for the connection to resolve; a
        // missing host or a port of 0 gives NO_PROXY.
        proxy = if (host != null && port > 0) Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port)) else Proxy.NO_PROXY
        return true
    }

    /**
     * Each of these wrappers returns config's result, which is always true.
     */
    fun configBypassTLSCertificateValidation() = config("bypassTLSCertificateValidation", true)
    fun configRequestTimeout(call: ChannelDispatcher) = config("requestTimeout", call.arguments)
    fun configProxyAddress(call: ChannelDispatcher) = config("proxyAddress", call.arguments)
    fun configProxyPort(call: ChannelDispatcher) = config("proxyPort", call.arguments)
    fun configCheckAvailableSpace(call: ChannelDispatcher) = config("checkAvailableSpace", call.arguments)
    fun configUseExternalStorage(call: ChannelDispatcher) = config("useExternalStorage", call.arguments)
    fun configForegroundFileSize(call: ChannelDispatcher) = config("foregroundFileSize", call.arguments)
    fun configUseCacheDir(call: ChannelDispatcher) = config("useCacheDir", call.arguments)
    fun configSkipExistingFiles(call: ChannelDispatcher) = config("skipExistingFiles", call.arguments)
    fun configTempFilePath(call: ChannelDispatcher) = config("tempFilePath", call.arguments)

    // Opens [filePath, mimeType?] in the app that handles it; false when none does.
    fun openFile(call: ChannelDispatcher): Boolean {
        val args = call.arguments as List<*>
        val path = args[0] as String
        // content: URIs are used as given, and any other path becomes a file URI.
        val uri = if (path.startsWith("content:")) Uri.parse(path) else Uri.fromFile(File(path))
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, args.getOrNull(1) as String? ?: UploadTaskRunner.guessMimeType(path))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return try {
            applicationContext.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    // [filePath, destination, directory]: where the file stands in shared storage, null when it is not there.
    fun pathInSharedStorage(call: ChannelDispatcher): String? {
        val args = call.arguments as List<*>
        // The destination indexes SHARED_DIRECTORIES, so a value outside 0..4 throws.
        return sharedFile(args[0] as String, (args[1] as Number).toInt(), args.getOrNull(2) as String?).takeIf { it.exists() }?.path
    }

    // Moves [filePath, destination, directory] into shared storage; its new path, null when the move fails.
    fun moveToSharedStorage(args: List<*>): String? {
        val source = File(args[0] as String)
        val target = sharedFile(source.path, (args[1] as Number).toInt(), args.getOrNull(2) as String?)
        return try {
            // copyTo overwrites an existing target; any failure in the mkdirs, copy or delete
            // returns null.
            target.parentFile!!.mkdirs()
            source.copyTo(target, true)
            source.delete()
            target.path
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only the file's own name is kept. For example, ("/x/a.mp4", 2, "Clips") gives
     * Movies/Clips/a.mp4, and a null or empty directory places the file directly in Movies.
     */
    private fun sharedFile(path: String, destination: Int, directory: String?): File {
        val base = Environment.getExternalStoragePublicDirectory(SHARED_DIRECTORIES[destination])
        return File(if (directory.isNullOrEmpty()) base else File(base, directory), File(path).name)
    }

    // [taskJson, Content-Disposition]: the file name the header suggests, else the url's last segment, else the task's.
    fun testSuggestedFilename(call: ChannelDispatcher): String {
        val args = call.arguments as List<*>
        val task = decodeTask(args[0] as String)
        val header = args.getOrNull(1) as String? ?: ""
        // The encoded form filename*=charset'lang'value wins and is URL-decoded, so
        // UTF-8''my%20file.txt gives "my file.txt".
        Regex("filename\\*=[^']*'[^']*'([^;]+)", RegexOption.IGNORE_CASE).find(header)?.let { return URLDecoder.decode(it.groupValues[1], "UTF-8") }
        Regex("filename=\"?([^\";]+)\"?", RegexOption.IGNORE_CASE).find(header)?.let { return it.groupValues[1].trim() }
        // The URL's last segment is used only when it contains a dot; otherwise the task's own
        // filename is returned.
        return Uri.parse(task.url).lastPathSegment?.takeIf { it.contains('.') } ?: task.filename
    }

    /**
     * Code 0 maps to POST_NOTIFICATIONS from API 33, and any other code to WRITE_EXTERNAL_STORAGE
     * below API 29; null means this SDK needs no permission.
     */
    private fun permission(call: ChannelDispatcher): String? = when ((call.arguments as Number).toInt()) {
        0 -> if (Build.VERSION.SDK_INT >= 33) Manifest.permission.POST_NOTIFICATIONS else null
        else -> if (Build.VERSION.SDK_INT < 29) Manifest.permission.WRITE_EXTERNAL_STORAGE else null
    }

    // 0 undetermined, 1 denied, 2 granted; a permission the SDK doesn't need counts as granted.
    fun permissionStatus(call: ChannelDispatcher): Int {
        val permission = permission(call) ?: return 2
        return when {
            applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED -> 2
            // The requested_ flag set by requestPermission is what separates denied from never
            // asked.
            prefs.getBoolean("requested_" + permission, false) -> 1
            else -> 0
        }
    }

    // Asks the user through the activity; true when it is granted or was asked, false without an activity.
    fun requestPermission(call: ChannelDispatcher): Boolean {
        if (permissionStatus(call) == 2) return true
        // Non-null here, because a null permission makes permissionStatus return 2 above.
        val permission = permission(call)!!
        val activity = activity ?: return false
        // The flag is stored before asking, and the request (code 373) is not awaited, so true
        // only means the request was issued.
        prefs.edit().putBoolean("requested_" + permission, true).commit()
        activity.requestPermissions(arrayOf(permission), 373)
        return true
    }

    /**
     * False when there is no activity or the SDK needs no permission.
     */
    fun shouldShowPermissionRationale(call: ChannelDispatcher): Boolean =
        permission(call)?.let { activity?.shouldShowRequestPermissionRationale(it) } ?: false

    companion object {
        const val CHANNEL = "kitahan/downloader"
        const val TAG = "BackgroundDownloader"
        /**
         * Array order defines the destination codes: 0 downloads, 1 pictures, 2 movies, 3 music, 4
         * documents.
         */
        private val SHARED_DIRECTORIES = arrayOf(Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOCUMENTS)

        @JvmField
        var backgroundChannel: DartChannel? = null

        /**
         * schedulerFor and backgroundHandler return this field whatever context they are given.
         */
        @JvmField
        var scheduler: TaskIdRegistry? = null

        /**
         * Filled by recordTaskId and rememberPause; being a concurrent set, it tolerates adds from
         * several threads.
         */
        @JvmField
        val recordedTaskIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

        @JvmField
        var forceFailPostOnBackgroundChannel = false

        // The chunk updates by task id, kept until popped.
        @JvmField
        val statusUpdates = ConcurrentHashMap<String, Any>()

        /**
         * The progress counterpart of statusUpdates, filled by post the same way.
         */
        @JvmField
        val progressUpdates = ConcurrentHashMap<String, Any>()

        @JvmStatic
        fun schedulerFor(context: Context) = scheduler

        @JvmStatic
        fun recordTaskId(taskId: String) {
            recordedTaskIds.add(taskId)
        }

        fun backgroundHandler(context: Context) = schedulerFor(context)

        fun rememberPause(taskId: String) = recordTaskId(taskId)

        fun decodeTask(json: String) = JsonFormats.json.decodeFromString(ContentItem.serializer(), json)

        // A finished task keeps the state it ended with.
        fun cancelActiveTaskWithId(context: Context, taskId: String, scheduler: WorkScheduler) {
            // The query blocks on its future; when no work carries the tag, the stored state is
            // left untouched.
            if ((scheduler.queryByTag("taskId=" + taskId).future.get() as List<*>).isEmpty()) return
            scheduler.cancelByTag("taskId=" + taskId)
            // Stores the enum name of canceled under state_<id> right after cancelling.
            PreferenceStores.of(context).edit().putString("state_" + taskId, PlaybackState.canceled.name).commit()
        }

        fun cancelTasksWithIds(context: Context, ids: List<*>): Boolean {
            // Each id must be a String; the return value is always true, even when some ids match
            // no work.
            ids.forEach { cancelActiveTaskWithId(context, it as String, WorkScheduler.forContext(context)) }
            return true
        }
    }
}
