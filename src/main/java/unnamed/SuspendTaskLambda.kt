/*
 * Runs one of many small coroutine bodies, chosen by kind: it cancels and looks up download tasks,
 * edits preferences, joins chunk files, refreshes the camera list, calls the model session, builds
 * share intents and sets up camera requests. A caller builds an instance with captured values. The
 * coroutine machinery then calls invoke, which gets a fresh copy from create and runs
 * invokeSuspend on it. target and param hold whatever each body casts them to, and for some kinds
 * create swaps target for the value it receives. Each body returns its result directly, often
 * Unit, a Boolean or a status.
 */
package unnamed

import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.util.Log
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// One coroutine body per kind; target and param carry the captured values.
class SuspendTaskLambda : CoroutineLambda, SuspendFunction2 {
    /**
     * Picks the branch that create and invokeSuspend take. Kinds 0 to 27 have their own bodies,
     * and any other value falls to the final else branch, which treats target as a
     * FrameRateResolver.
     */
    @JvmField
    val kind: Int

    /**
     * This field is mutable because create sets it after construction for kinds 7, 18, 20 and 22,
     * using the value passed to create.
     */
    @JvmField
    var target: Any? = null

    /**
     * Holds the captured value for the body. Each kind casts it to a different type.
     */
    @JvmField
    val param: Any?

    constructor(target: Any?, param: Any?, continuation: Continuation<*>?, kind: Int) : super(2, continuation) {
        // All three constructors pass arity 2 to the base class, which matches the two-argument
        // invoke.
        this.kind = kind
        this.target = target
        this.param = param
    }

    /**
     * This form leaves target null, so the caller must set it before invokeSuspend reads it.
     * create does this for kinds 7, 18, 20 and 22.
     */
    constructor(param: Any?, continuation: Continuation<*>?, kind: Int) : super(2, continuation) {
        this.kind = kind
        this.param = param
    }

    /**
     * Sets the same fields as the first constructor, with the continuation first. create uses this
     * form for kinds 24 and 25.
     */
    constructor(continuation: Continuation<*>?, target: Any?, param: Any?, kind: Int) : super(2, continuation) {
        this.kind = kind
        this.target = target
        this.param = param
    }

    /**
     * Builds a fresh instance through create so each run has its own fields, then starts it by
     * calling invokeSuspend with Unit. The second argument must be a Continuation or the cast
     * throws.
     */
    override fun invoke(value: Any?, continuation: Any?): Any? {
        return (create(value, continuation as Continuation<*>) as SuspendTaskLambda).invokeSuspend(Unit)
    }

    /**
     * Every kind gets a new instance carrying this param. Only the listed kinds take value as
     * their target; the rest copy this target and ignore value.
     */
    override fun create(value: Any?, continuation: Continuation<*>): Continuation<*> {
        val param = this.param
        return when (kind) {
            // These bodies receive the create argument as their target.
            7, 18, 20, 22 -> {
                val lambda = SuspendTaskLambda(param, continuation, kind)
                lambda.target = value
                lambda
            }
            // These kinds use the continuation-first constructor, and their fields end up the same
            // as in the else branch.
            24, 25 -> SuspendTaskLambda(continuation, target, param, kind)
            else -> SuspendTaskLambda(target, param, continuation, kind)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Any?): Any? {
        // Each branch casts target and param to the types its body needs. A kind paired with the
        // wrong payload fails with ClassCastException.
        return when (kind) {
            // Forwards the state carried by a StateUpdate to a single observer.
            0 -> {
                (target as StateCallback).onState((param as StateUpdate).state)
                Unit
            }
            // Sends the same update state to every callback registered on the broadcaster, in
            // iteration order.
            1 -> {
                val iterator = (target as StateBroadcaster).callbacks.iterator()
                while (iterator.hasNext()) {
                    (iterator.next() as StateCallback).onState((param as StateUpdate).state)
                }
                Unit
            }
            // Blocks on the future of a tag query for the task and returns its completed value. It
            // uses the same tag form as the cancel in kind 3.
            2 -> (target as WorkScheduler).queryByTag("taskId=" + (param as String)).future.get()
            3 -> {
                val plugin = target as TaskWorker
                val taskId = param as String
                // On API 34 and up, it also looks for a pending job registered under the hash code
                // of the task id. It cancels that job only if its stored Task JSON decodes to the
                // same taskId, because different ids can share a hash code.
                if (Build.VERSION.SDK_INT >= 34) {
                    val scheduler = plugin.applicationContext.getSystemService("jobscheduler") as JobScheduler
                    val pendingJob = scheduler.getPendingJob(taskId.hashCode())
                    if (pendingJob != null) {
                        val taskJson = pendingJob.extras.getString("Task")
                        if (taskJson != null) {
                            // Decode failures are swallowed so that the tag-based cancel below
                            // still runs.
                            try {
                                val json = JsonFormats.json
                                if (json.decodeFromString(ContentItem.Companion.serializer(), taskJson).taskId == taskId) {
                                    scheduler.cancel(pendingJob.id)
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                }
                // Cancels all work tagged with the task id, then waits for the operation. Any
                // failure while waiting is logged as a warning and not thrown.
                val operation = WorkScheduler.forContext(plugin.applicationContext).cancelByTag("taskId=" + taskId)
                try {
                    (operation.result as OperationResult).future.get()
                } catch (e: Throwable) {
                    Log.w("BackgroundDownloader", "Could not kill task wih id " + taskId + " in operation: " + operation)
                }
            }
            4 -> {
                // A non-null handle is stored; a null handle removes the stored entry instead.
                val handle = param as Long?
                val editor = PreferenceStores.of((target as TaskWorker).applicationContext).edit()
                if (handle != null) {
                    Log.d("BackgroundDownloader", "Registering callbackDispatcher handle " + handle)
                    editor.putLong("com.bbflight.background_downloader.callbackDispatcherRawHandle", handle)
                } else {
                    editor.remove("com.bbflight.background_downloader.callbackDispatcherRawHandle")
                }
                // commit writes synchronously. The result is true only when a handle was stored
                // and the commit succeeded, so clearing always yields false.
                val commit = editor.commit()
                handle != null && commit
            }
            5 -> {
                // Either value may be null. The resource is released first, then the job handle is
                // cancelled if present.
                val resource = target as ReleasableResource?
                resource?.release()
                val handle = param as Job?
                if (handle != null) {
                    handle.cancel(null)
                }
                Unit
            }
            // Returns whatever the store reads under the param key.
            6 -> (target as ValueStore).read(param as String)
            7 -> {
                // target is the value passed to create. The result is true only for a
                // VersionedSnapshot whose version is at most param's version: versions 3 against 5
                // give true, 6 against 5 give false, and any other target gives false.
                val snapshot = target
                snapshot is VersionedSnapshot && snapshot.version <= (param as VersionedSnapshot).version
            }
            // Removes one key, commits synchronously and returns commit's Boolean.
            8 -> (target as PreferencesHolder).preferences().edit().remove(param as String).commit()
            9 -> {
                // Stores the LogicalTask as JSON under its task id in the logical_tasks store.
                // Failures are only logged, never rethrown.
                val logicalTask = param as LogicalTaskRecord
                try {
                    val store = StoreLocator.instance.open(target as Context)
                    val key = logicalTask.task.taskId
                    val json = JsonFormats.json
                    store.put("logical_tasks", key, json.encodeToString(LogicalTaskRecord.Companion.serializer(), logicalTask))
                    Unit
                } catch (e: Exception) {
                    Log.w("LogicalTaskManager", "Failed to persist LogicalTask record " + logicalTask.task.taskId + ": " + e)
                }
            }
            10 -> {
                // Merges every StreamConfig spec into one builder and reports whether the upper
                // bound of the resulting fps range exceeds 30. For example, an upper bound of 60
                // gives true and 30 gives false.
                val configs = param as List<*>
                val builder = StreamSpecBuilder()
                for (config in configs) {
                    builder.add((config as StreamConfig).spec)
                }
                builder.build().fpsSpec.range().upper > 30
            }
            11 -> {
                // Joins the chunk files of a parallel download into the parent task's destination
                // file and returns a TaskStatus.
                val chunks = param as List<Chunk>
                val worker = target as ParallelTaskWorker
                val taskContext = worker.taskContext
                val task = taskContext.task
                val context = taskContext.appContext()
                // The destination path comes from the parent task, while each chunk's path comes
                // from that chunk's own task.
                val file = File(task.filePath(context, null))
                try {
                    // One 8192-byte buffer is reused for every chunk copy.
                    val buffer = ByteArray(8192)
                    // When the base directory is not the root, the destination must lie inside
                    // that base path. Otherwise stitching fails before any file is touched.
                    if (taskContext.task.baseDirectory != BaseDirectory.root) {
                        val basePath = StoragePaths.basePath(taskContext.appContext(), taskContext.task.baseDirectory)
                            ?: throw IllegalStateException("External storage is requested but not available")
                        if (!StoragePaths.isInside(file, File(basePath))) {
                            throw SecurityException("Destination path escapes base directory: " + file.path)
                        }
                    }
                    val parentFile = file.parentFile
                    if (parentFile != null) {
                        parentFile.mkdirs()
                    }
                    // Any existing destination file is deleted so the output starts empty.
                    if (file.exists()) {
                        file.delete()
                    }
                    // Chunks are written in the order given by the comparator, so the output byte
                    // order follows that sort and not the list order.
                    FileOutputStream(file).use { stream ->
                        for (chunk in chunks.sortedWith(ChunkComparator(9))) {
                            val chunkFile = File(chunk.task.filePath(taskContext.appContext(), null))
                            // A missing chunk aborts with FileNotFoundException, which the catch
                            // below turns into a failed status.
                            if (!chunkFile.exists()) {
                                throw FileNotFoundException("Missing chunk file: " + chunkFile.path)
                            }
                            FileInputStream(chunkFile).use { input ->
                                while (true) {
                                    val read = input.read(buffer, 0, 8192)
                                    if (read == -1) {
                                        break
                                    }
                                    stream.write(buffer, 0, read)
                                }
                            }
                        }
                        stream.flush()
                    }
                    // This is reached only after every chunk was copied and the stream was flushed
                    // and closed.
                    PlaybackState.complete
                } catch (e: Exception) {
                    // On any failure the partial output is removed, with deletion errors ignored.
                    // The worker then gets a fileSystem TaskError before the failed status is
                    // returned.
                    try {
                        if (file.exists()) {
                            file.delete()
                        }
                    } catch (ignored: Exception) {
                    }
                    val stackTrace = e.stackTraceToString()
                    Log.i("TaskRunner", "Error stitching chunks: " + e + "\n" + stackTrace)
                    val fileSystem = ErrorCategory.fileSystem
                    worker.taskException = TaskError(fileSystem, "Error stitching chunks: " + e, 2)
                    PlaybackState.failed
                } finally {
                    // This runs on both success and failure. Every chunk file is deleted, and each
                    // delete is guarded so that one error does not stop the rest.
                    for (chunk in chunks) {
                        try {
                            File(chunk.task.filePath(taskContext.appContext(), null)).delete()
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
            12 -> {
                // Rebuilds the camera list from the hardware IDs, skipping any ID that
                // CameraKeys.create rejects with IllegalArgumentException. The same list is both
                // published and used to complete the completer.
                val completer = param as ResultCompleter
                val source = target as CameraPresenceSource
                try {
                    val cameraIdList = source.cameraManager.cameraIdList
                    val list = ArrayList<CameraKey>()
                    for (id in cameraIdList) {
                        val key = try {
                            CameraKeys.create(id, null, null)
                        } catch (e: IllegalArgumentException) {
                            Log.w("PipePresenceSrc", "Could not create CameraIdentifier for system ID: " + id, e)
                            null
                        }
                        if (key != null) {
                            list.add(key)
                        }
                    }
                    Log.d("PipePresenceSrc", "[FetchData] Refreshed camera list from hardware: " + list)
                    source.publish(null, list)
                    completer.complete(list)
                } catch (e: Exception) {
                    // On failure the error is published with a null list and the completer fails,
                    // so both receivers see the same outcome.
                    Log.e("PipePresenceSrc", "[FetchData] Failed to refresh camera list from hardware.", e)
                    source.publish(e, null)
                    completer.fail(e)
                }
                Unit
            }
            13 -> {
                // Passes the response from the current session to the callback. A missing session
                // or any exception reaches the callback as a failure Result instead of being
                // thrown.
                try {
                    val session = (target as InferenceManager).session ?: throw IllegalStateException("Session not created")
                    val response = session.generate()
                    (param as ResultCallback<Any?>).invoke(Result.success(response))
                } catch (e: Exception) {
                    (param as ResultCallback<Any?>).invoke(Result.failure<Any?>(e))
                }
                Unit
            }
            14 -> {
                // Follows the kind 13 pattern, but stops the session and reports Unit on success.
                try {
                    val session = (target as InferenceManager).session ?: throw IllegalStateException("Session not created")
                    session.stop()
                    (param as ResultCallback<Any?>).invoke(Result.success(Unit))
                } catch (e: Exception) {
                    (param as ResultCallback<Any?>).invoke(Result.failure<Any?>(e))
                }
                Unit
            }
            15 -> {
                val callback = param as ResultCallback<Any?>
                try {
                    // Reports the embedding length by embedding a fixed probe string; a
                    // 768-element vector would give 768 as a Long.
                    val model = (target as InferenceManager).embeddingModel
                        ?: throw IllegalStateException("Embedding model not initialized. Call createEmbeddingModel first.")
                    val size = model.embed("test").size.toLong()
                    callback.invoke(Result.success(size))
                } catch (e: Exception) {
                    callback.invoke(Result.failure<Any?>(e))
                }
                Unit
            }
            16 -> {
                (target as EventReporter).error("ERROR", (param as Throwable).message)
                Unit
            }
            17 -> {
                try {
                    // Follows the kind 14 pattern, resetting the session instead of stopping it.
                    val session = (target as InferenceManager).session ?: throw IllegalStateException("Session not created")
                    session.reset()
                    (param as ResultCallback<Any?>).invoke(Result.success(Unit))
                } catch (e: Exception) {
                    (param as ResultCallback<Any?>).invoke(Result.failure<Any?>(e))
                }
                Unit
            }
            18 -> {
                // target is the element passed to create. It is appended to the pending deque
                // ahead of anything drained from the channel.
                val element = target
                val queue = param as PruningQueue
                val pending = queue.pending
                pending.addLast(element)
                val channel = queue.channel
                // Drain everything already queued so it is pruned in one pass.
                var received = channel.tryReceive()
                while (received.isSuccess) {
                    pending.addLast(received.getOrThrow())
                    received = channel.tryReceive()
                }
                // The prune callback below receives the pending deque itself, not a copy.
                Log.d("CXCP", "PruningProcessingQueue: Pruning " + pending)
                queue.onPrune.invoke(pending)
                Unit
            }
            19 -> {
                // Posts a method call to the background channel found for the task. The args list
                // holds the task JSON first, then either the argument's items if it is an
                // ArrayList or the argument itself. For example, argument [a, b] gives [json, a,
                // b] and argument 5 gives [json, 5].
                val deferred = param as CompletableDeferred<Boolean>
                val post = target as BackgroundPost
                try {
                    val json = JsonFormats.json
                    val encodedTask = json.encodeToString(ContentItem.Companion.serializer(), post.task)
                    val args = mutableListOf<Any?>(encodedTask)
                    val argument = post.argument
                    if (argument is ArrayList<*>) {
                        args.addAll(argument)
                    } else {
                        args.add(argument)
                    }
                    val channel = BackgroundChannels.find(TaskWorker.Companion, null, post.task.taskId, 1)
                    val method = post.method
                    if (channel != null) {
                        // The deferred is handed to DeferredResult here and is not completed in
                        // this branch.
                        channel.invokeMethod(method, args, DeferredResult(0, deferred))
                        Unit
                    } else {
                        // When no channel is found, the deferred completes with false at once.
                        Log.i("TaskRunner", "Could not post " + method + " to background channel")
                        deferred.complete(false)
                    }
                } catch (e: Exception) {
                    Log.w("TaskRunner", "Exception trying to post " + post.method + " to background channel: " + e.message)
                    // Completes with false only if nothing has completed the deferred yet.
                    if (!deferred.isCompleted) {
                        deferred.complete(false)
                    }
                    Unit
                }
            }
            20 -> {
                // Requires a dispatcher element under InterceptorKeys.DISPATCHER in the scope's
                // context; the !! throws if it is absent.
                val element = (target as CoroutineScope).coroutineContext[ContinuationInterceptor]!!
                val dispatcher = element as CoroutineDispatcher
                val deferred = CompletableDeferred<Any?>()
                val block = param as SuspendFunction2
                // The block starts undispatched, so it runs on the calling thread until its first
                // suspension. CompletingBlock holds the deferred that carries the result.
                GlobalScope.launch(
                    dispatcher,
                    CoroutineStart.UNDISPATCHED,
                    CompletingBlock(deferred, block, null) as suspend CoroutineScope.() -> Unit
                )
                // Keep blocking until the result arrives, retrying after interrupts.
                while (!deferred.isCompleted) {
                    try {
                        // runBlocking returns the awaited value directly, which ends the whole
                        // branch.
                        return runBlocking(dispatcher, AwaitBlock(deferred, null, 6) as suspend CoroutineScope.() -> Any?)
                    } catch (e: InterruptedException) {
                        continue
                    }
                }
                // Reached when the deferred is already complete at a loop check, for example when
                // the undispatched block finished without suspending.
                deferred.getCompleted()
            }
            21 -> {
                // Builds a share chooser intent from the arguments map, or returns null after
                // reporting an error.
                val helper = target as ShareHelper
                val arguments = param as Map<*, *>
                val context = helper.context
                val folder = helper.shareCacheFolder()
                // The cache folder and its files are cleared only when the folder exists and holds
                // at least one file; an empty folder is left in place.
                val oldFiles = folder.listFiles()
                if (folder.exists() && oldFiles != null && oldFiles.size != 0) {
                    for (oldFile in oldFiles) {
                        oldFile.delete()
                    }
                    folder.delete()
                }
                // For the plain-text share, uri takes precedence over text.
                val text = arguments["text"] as String?
                val uriText = arguments["uri"] as String?
                val subject = arguments["subject"] as String?
                val title = arguments["title"] as String?
                val paths = (arguments["paths"] as List<*>?)?.filterIsInstance<String>()
                val mimeTypes = (arguments["mimeTypes"] as List<*>?)?.filterIsInstance<String>()
                // Each path outside the share cache folder is copied into it and turned into a
                // provider URI. If the canonical paths cannot be read, the file counts as outside
                // and is copied.
                val uris: ArrayList<Uri>? = if (paths != null) {
                    val list = ArrayList<Uri>(paths.size)
                    for (path in paths) {
                        val source = File(path)
                        var insideShareFolder = false
                        try {
                            val canonicalPath = source.canonicalPath
                            val folderPath = helper.shareCacheFolder().canonicalPath
                            insideShareFolder = canonicalPath.startsWith(folderPath, false)
                        } catch (ignored: IOException) {
                        }
                        if (!insideShareFolder) {
                            val shareFolder = helper.shareCacheFolder()
                            if (!shareFolder.exists()) {
                                shareFolder.mkdirs()
                            }
                            val copy = File(shareFolder, source.name)
                            source.copyTo(copy, true)
                            // The activity is preferred over the plain context whenever one is
                            // available.
                            val uriContext: Context = helper.activity ?: context
                            list.add(FileUris.forFile(uriContext, helper.providerAuthority.value, copy))
                            continue
                        }
                        // A path already inside the share cache folder reports an error and makes
                        // the whole branch return null, dropping any URIs built so far.
                        ErrorReporter.report("Shared file can not be located in '" + helper.shareCacheFolder().canonicalPath + "'")
                        return null
                    }
                    list
                } else {
                    null
                }
                val intent = Intent()
                // With no paths this is a plain-text share, and the subject and title extras are
                // added only when they are non-blank.
                if (uris == null) {
                    intent.action = "android.intent.action.SEND"
                    intent.type = "text/plain"
                    intent.putExtra("android.intent.extra.TEXT", uriText ?: text)
                    if (!(subject == null || subject.isBlank())) {
                        intent.putExtra("android.intent.extra.SUBJECT", subject)
                    }
                    if (!(title == null || title.isBlank())) {
                        intent.putExtra("android.intent.extra.TITLE", title)
                    }
                } else {
                    // An empty paths list gives an empty URI list, which is reported and returns
                    // null.
                    if (uris.isEmpty()) {
                        ErrorReporter.report("Error sharing files: No files found")
                        return null
                    }
                    if (uris.size == 1) {
                        val type = if (mimeTypes != null && mimeTypes.isNotEmpty()) mimeTypes.first() else "*/*"
                        intent.action = "android.intent.action.SEND"
                        intent.type = type
                        intent.putExtra("android.intent.extra.STREAM", uris.first() as Parcelable)
                    } else {
                        intent.action = "android.intent.action.SEND_MULTIPLE"
                        // Narrow to a shared mime type, a shared "prefix/*", or fall back to "*/*".
                        var type = "*/*"
                        if (mimeTypes != null && mimeTypes.isNotEmpty()) {
                            if (mimeTypes.size != 1) {
                                type = mimeTypes.first()
                                for (index in 1..mimeTypes.size - 1) {
                                    if (type != mimeTypes[index]) {
                                        if (ShareHelper.mimeTypePrefix(type) != ShareHelper.mimeTypePrefix(mimeTypes[index])) {
                                            type = "*/*"
                                            break
                                        }
                                        type = ShareHelper.mimeTypePrefix(mimeTypes[index]) + "/*"
                                    }
                                }
                            } else {
                                type = mimeTypes.first()
                            }
                        }
                        intent.type = type
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris)
                    }
                    // In the file branch, text, subject and title are each added only when
                    // non-blank.
                    if (!(text == null || text.isBlank())) {
                        intent.putExtra("android.intent.extra.TEXT", text)
                    }
                    if (!(subject == null || subject.isBlank())) {
                        intent.putExtra("android.intent.extra.SUBJECT", subject)
                    }
                    if (!(title == null || title.isBlank())) {
                        intent.putExtra("android.intent.extra.TITLE", title)
                    }
                    // This flag is set only on the file-share intent; the text share never gets
                    // it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                val chooser = Intent.createChooser(
                    intent,
                    title,
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        Intent(context, SharePlusPendingIntent::class.java),
                        helper.pendingIntentFlags.value or PendingIntent.FLAG_UPDATE_CURRENT
                    ).intentSender
                )
                // For file shares, every activity that resolves the chooser is granted permission
                // on every shared URI, one grant per package and URI pair.
                if (uris != null) {
                    val queryContext: Context = helper.activity ?: context
                    val resolveInfos = queryContext.packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)
                    for (info in resolveInfos) {
                        val packageName = info.activityInfo.packageName
                        for (uri in uris) {
                            val grantContext: Context = helper.activity ?: context
                            grantContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        }
                    }
                }
                // Returns the chooser, not the inner intent.
                chooser
            }
            22 -> {
                // target is the value passed to create. The result is true when param is
                // KeySets.ALL, compared by identity, or when some requested key is missing from
                // the stored names; an empty set gives false. For example, stored {a, b} with keys
                // {a, c} gives true, and with {a} gives false.
                val names = (target as PreferenceEntries).asMap().keys.map { (it as PreferenceKey).name }
                val keys = param as Set<*>?
                var result = false
                if (keys !== KeySets.ALL) {
                    if (keys == null || !keys.isEmpty()) {
                        for (key in keys!!) {
                            if (!names.contains(key as String)) {
                                result = true
                                break
                            }
                        }
                    }
                } else {
                    result = true
                }
                result
            }
            23 -> {
                var path: Any? = null
                // Reads the _data column of the first row for the URI. It returns null when the
                // cursor is null or has no rows.
                val cursor = (target as Context).contentResolver.query(param as Uri, arrayOf("_data"), null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        path = it.getString(it.getColumnIndexOrThrow("_data"))
                    }
                }
                path
            }
            24 -> {
                // An empty use-case set changes nothing. Otherwise mode starts at 1 and takes the
                // resolved rate value unless it is missing or -1, so 3 sets mode 3 and -1 keeps 1.
                val useCases = target as Set<*>
                if (!useCases.isEmpty()) {
                    val resolver = FrameRateResolver(useCases, true)
                    val resolved = if (resolver.builder.value.hasValue()) {
                        resolver.resolved.value
                    } else {
                        null
                    }
                    var mode = 1
                    if (resolved != null) {
                        val rateInfo = resolved.rateInfo
                        if (rateInfo != null) {
                            val value = rateInfo.value
                            if (value != -1) {
                                mode = value
                            }
                        }
                    }
                    val state = param as CameraControlState
                    var changed = false
                    // The compare and set happen under the lock, but applyModes runs outside it
                    // and only when the mode actually changed.
                    synchronized(state.lock) {
                        if (state.captureMode != mode) {
                            state.captureMode = mode
                            changed = true
                        }
                    }
                    if (changed) {
                        state.applyModes()
                    }
                }
                Unit
            }
            25 -> {
                val state = target as CameraControlState
                val requestId = (param as RequestToken).id
                val session = state.activeSession
                // With no active session an error is reported and no request is sent.
                if (session == null) {
                    state.notifyError(CameraInactiveException("Camera is not active."))
                } else {
                    // Only a token matching the current request id proceeds; an older token is
                    // dropped without any report.
                    val current = synchronized(state.lock) { requestId == state.requestId }
                    if (current) {
                        var flashMode = 0
                        var captureMode = 0
                        var torchEnabled = false
                        var aeModeOverride: Int? = null
                        var afModeOverride: Int? = null
                        // All five settings are copied in one locked block so they form a
                        // consistent snapshot.
                        synchronized(state.lock) {
                            flashMode = state.flashMode
                            captureMode = state.captureMode
                            torchEnabled = state.torchEnabled
                            aeModeOverride = state.aeModeOverride
                            afModeOverride = state.afModeOverride
                        }
                        val aeMode = state.resolveAeMode(flashMode, torchEnabled, aeModeOverride)
                        var afMode = 4
                        // Without an override, captureMode 3 requests AF mode 3 and every other
                        // mode requests 4.
                        val requestedAfMode: Int = afModeOverride ?: if (captureMode != 1 && captureMode == 3) 3 else 4
                        val aePair = Pair(CaptureRequest.CONTROL_AE_MODE, CameraCapabilities.aeModeFor(state.camera.characteristics, aeMode))
                        val characteristics = state.camera.characteristics
                        // AF falls back in order: the requested mode if supported, else 4 if
                        // supported, else 1 if supported, else 0. For example, requesting 3 on a
                        // camera listing only {0, 1} gives 1.
                        if (CameraCapabilities.afModes(characteristics).contains(requestedAfMode)) {
                            afMode = requestedAfMode
                        } else if (!CameraCapabilities.afModes(characteristics).contains(4)) {
                            afMode = if (CameraCapabilities.afModes(characteristics).contains(1)) 1 else 0
                        }
                        val afPair = Pair(CaptureRequest.CONTROL_AF_MODE, afMode)
                        val awbCharacteristics = state.camera.characteristics
                        // AWB is 1 when the camera lists mode 1, otherwise 0.
                        val awbMode = if (!CameraCapabilities.awbModes(awbCharacteristics).contains(1) &&
                            !CameraCapabilities.awbModes(awbCharacteristics).contains(1)
                        ) 0 else 1
                        val parameters = mapOf(aePair, afPair, Pair(CaptureRequest.CONTROL_AWB_MODE, awbMode))
                        try {
                            val job: Job = session.submitParameters(parameters, RequestPriority.DEFAULT, RequestOptions.standard)
                            // The pending list is copied under the lock and passed, together with
                            // the state, to the completion handler.
                            val pending = synchronized(state.lock) { state.pendingRequests.toList() }
                            job.invokeOnCompletion(CompletionLambda(12, pending, state))
                        } catch (e: Exception) {
                            // Submit failures are reported through notifyError and not thrown.
                            state.notifyError(e)
                        }
                    }
                }
                Unit
            }
            26 -> {
                // Writes the whole byte array to the connection's output stream. use closes the
                // stream afterwards, even on error.
                DataOutputStream((target as ConnectionHolder).connection.outputStream).use { stream ->
                    stream.write(param as ByteArray)
                    stream.flush()
                }
                Unit
            }
            // Opens the URL through the worker's proxy and returns the connection without
            // connecting it.
            27 -> (target as URL).openConnection((param as TaskWorker).proxy)
            else -> {
                (target as FrameRateResolver).update((param as StateChangeEvent).state)
                // This fallback covers every kind not matched above, and it runs only after the
                // event state has been passed to the resolver.
                Unit
            }
        }
    }
}
