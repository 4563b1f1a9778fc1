/*
 * Tests the bodies that SuspendTaskLambda and TaskFileLoader choose by an integer kind or mode,
 * plus several small coroutine tasks, against Robolectric's Android fakes. Most tests build a body
 * through the body helper, which passes a target, a parameter and the kind and runs it with a
 * continuation that does nothing. Each check therefore reads the value returned straight from
 * invoke. The tests share the application context and global state such as the work scheduler, the
 * preference stores, TaskWorker.backgroundChannel and LogicalTaskManager.records. For that reason,
 * some of them clear or reset that state while they run.
 */
package unnamed

import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.os.Looper
import android.os.PersistableBundle
import android.provider.OpenableColumns
import android.util.Range
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * The tests cast SuspendTaskLambda, LogicalTaskJob and TaskFileLoader to several suspend function
 * types, and the compiler cannot check these casts.
 */
@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class TaskBodiesTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    /**
     * Resumption is ignored; results come from the direct return of invoke, not from this
     * continuation.
     */
    private val cont = Continuation<Any?>(EmptyCoroutineContext) {}

    /**
     * Builds the body chosen by kind for target and param and runs it with arg; the result is
     * compared directly, so each body tested this way is expected to finish without suspending.
     */
    private fun body(target: Any?, param: Any?, kind: Int, arg: Any? = null) = SuspendTaskLambda(target, param, null, kind).invoke(arg, cont)

    /**
     * Job extras carry tasks in this encoding, which lets a scheduled job be matched to its task
     * id.
     */
    private fun json(item: ContentItem) = JsonFormats.json.encodeToString(ContentItem.serializer(), item)

    @Test
    fun taskLookupAndKill() {
        val scheduler = WorkScheduler.forContext(ctx)
        val running = CountDownLatch(1)
        // The latch keeps both work items running, so the lookups by task id still find them.
        val work = scheduler.enqueue(setOf("taskId=t1")) { running.await() }
        scheduler.enqueue(setOf("taskId=t2")) { running.await() }
        // Kind 2 on the scheduler returns the work tagged with the given task id.
        assertEquals(listOf(work), body(scheduler, "t1", 2))
        val jobs = ctx.getSystemService(JobScheduler::class.java)!!
        // Each job id is the hash of jobId and the extras hold the encoded task; the one-minute
        // minimum latency keeps the job pending.
        fun schedule(jobId: String, taskId: String) = jobs.schedule(
            JobInfo.Builder(jobId.hashCode(), ComponentName(ctx, "unnamed.Job")).setMinimumLatency(60_000)
                .setExtras(PersistableBundle().apply { putString("Task", json(ContentItem(taskId = taskId))) }).build()
        )
        schedule("t1", "t1")
        // Job id and task id differ here, so this job surviving kind 3 shows that jobs are matched
        // by the task inside their extras.
        schedule("t2", "other")
        // Kind 3 cancels, by task id, both the matching pending job and the scheduler's work, as
        // the later lookups show.
        body(TaskWorker(ctx), "t1", 3)
        body(TaskWorker(ctx), "t2", 3)
        assertNull(jobs.getPendingJob("t1".hashCode()))
        assertEquals(1, jobs.allPendingJobs.size)
        assertEquals(emptyList<Any>(), body(scheduler, "t1", 2))
        assertEquals(emptyList<Any>(), body(scheduler, "t2", 2))
        // Releases the blocked work bodies so they can return.
        running.countDown()
    }

    @Test
    fun registerCallbackDispatcherHandle() {
        val key = "com.bbflight.background_downloader.callbackDispatcherRawHandle"
        // Kind 4 stores a Long handle under this key and returns true; a null handle removes the
        // key and returns false.
        assertEquals(true, body(TaskWorker(ctx), 42L, 4))
        assertEquals(42L, PreferenceStores.of(ctx).getLong(key, -1))
        assertEquals(false, body(TaskWorker(ctx), null, 4))
        assertFalse(PreferenceStores.of(ctx).contains(key))
    }

    @Test
    fun joinChunksOfParallelDownload() {
        // Writes each chunk's text to its own task's file path.
        fun chunk(name: String, from: Long, text: String) =
            Chunk(ContentItem(taskId = name, filename = name), from).also { File(it.task.filePath(ctx, null)).writeText(text) }
        val task = ContentItem(taskId = "p", directory = "out", filename = "joined.txt")
        val output = File(task.filePath(ctx, null))
        val worker = ParallelTaskWorker(TaskContext(task, ctx))
        // The chunks are listed out of order; the joined output follows their start offsets 0 and
        // 3, not list order.
        val chunks = listOf(chunk("c2", 3, "def"), chunk("c1", 0, "abc"))
        assertEquals(PlaybackState.complete, body(worker, chunks, 11))
        assertEquals("abcdef", output.readText())
        // chunks[0] is c2; a successful join removes the chunk files.
        assertFalse(File(chunks[0].task.filePath(ctx, null)).exists())

        // The file for c9 is never written, so the join fails, removes the partial output and
        // reports a file-system error.
        val missing = listOf(chunk("c1", 0, "abc"), Chunk(ContentItem(taskId = "c9", filename = "c9"), 3))
        assertEquals(PlaybackState.failed, body(worker, missing, 11))
        assertFalse(output.exists())
        assertEquals(ErrorCategory.fileSystem, worker.taskException!!.category)

        // A directory of ../x would place the output outside the base directory, so the join
        // rejects it.
        val escaping = ParallelTaskWorker(TaskContext(ContentItem(taskId = "e", directory = "../x", filename = "f"), ctx))
        assertEquals(PlaybackState.failed, body(escaping, listOf(chunk("c1", 0, "abc")), 11))
        assertTrue(escaping.taskException!!.description.contains("escapes base directory"))
    }

    @Test
    fun postOnBackgroundChannel() {
        val engine = io.flutter.embedding.engine.FlutterEngine()
        // The Dart-side handler replies true only for statusUpdate with three arguments whose
        // first is JSON holding taskId b1; the post gives two, so the body adds the encoded task
        // in front.
        DartChannel(engine.dart, "background").setMethodCallHandler { call, result ->
            val args = call.args as List<*>
            result.success(call.method == "statusUpdate" && args.size == 3 && (args[0] as String).contains("\"taskId\":\"b1\""))
        }
        val post = BackgroundPost(ContentItem(taskId = "b1"), "statusUpdate", arrayListOf("running", 1))
        // The static channel must be set before the body runs; it is cleared afterwards so later
        // code sees no channel.
        TaskWorker.backgroundChannel = DartChannel(engine, "background")
        val delivered = CompletableDeferred<Boolean>()
        // Kind 19 completes the deferred with the handler's reply; Unconfined runs the body inline
        // on this thread.
        runBlocking { withContext(Dispatchers.Unconfined, SuspendTaskLambda(post, delivered, null, 19) as suspend CoroutineScope.() -> Any?) }
        assertEquals(true, runBlocking { delivered.await() })
        TaskWorker.backgroundChannel = null
        val noChannel = CompletableDeferred<Boolean>()
        // With no channel, the deferred completes with false.
        body(post, noChannel, 19)
        assertEquals(false, runBlocking { noChannel.await() })
    }

    /**
     * Runs LogicalTaskJob in the given mode as a block on the runBlocking scope.
     */
    private fun logicalJob(taskId: String, mode: Int) =
        runBlocking { (LogicalTaskJob(ctx, taskId, null, mode) as suspend CoroutineScope.() -> Any?)(this) }

    @Test
    fun persistAndManageLogicalTask() {
        val record = LogicalTaskRecord(ContentItem(taskId = "L/1", url = "https://h/f"), "work/L1", null, PlaybackState.paused)
        record.subTaskWeights["s1"] = 0.5
        record.activeSubTaskIds.add("s1")
        // Kind 9 on a context persists the record; clearing the in-memory map makes mode 2 load it
        // back from storage.
        body(ctx, record, 9)
        LogicalTaskManager.records.clear()
        val loaded = logicalJob("L/1", 2)
        assertEquals(record, loaded)
        // A second load returns the same instance, not a new copy.
        assertTrue(loaded === logicalJob("L/1", 2))

        assertEquals(true, logicalJob("L/1", 1))
        // The slash in the id L/1 becomes an underscore in the directory name.
        val dir = File(ctx.noBackupFilesDir, "background_downloader/logical_tasks/L_1")
        File(dir, "part").writeText("x")
        // Mode 0 deletes the task's directory and its persisted record, since mode 2 finds nothing
        // once the map is cleared again.
        assertEquals(true, logicalJob("L/1", 0))
        assertFalse(dir.exists())
        LogicalTaskManager.records.clear()
        assertNull(logicalJob("L/1", 2))
    }

    @Test
    fun preferenceAndStateHelpers() {
        // Kind 6 calls the store with the key and returns its value.
        assertEquals("v:k", body(ValueStore { "v:$it" }, "k", 6))
        val snapshots = runBlocking {
            // Used as a dropWhile predicate, kind 7 with a version-5 snapshot drops the leading
            // snapshots with versions 3 and 5 and keeps version 6.
            flowOf(VersionedSnapshot(3), VersionedSnapshot(5), VersionedSnapshot(6))
                .dropWhile(SuspendTaskLambda(VersionedSnapshot(5), null, 7) as suspend (Any?) -> Boolean).toList()
        }
        assertEquals(listOf(6L), snapshots.map { it.version })
        PreferenceStores.of(ctx).edit().putString("a", "1").commit()
        // Kind 8 removes the key and returns true.
        assertEquals(true, body(PreferencesHolder(ctx), "a", 8))
        assertFalse(PreferenceStores.of(ctx).contains("a"))
        val entries = PreferenceEntries(mapOf(PreferenceKey("a") to 1, PreferenceKey("b") to 2))
        // Kind 22 answers true for {a, c}, which names a key missing from entries, false for {a},
        // whose only key is present, and true for KeySets.ALL.
        assertEquals(true, SuspendTaskLambda(setOf("a", "c"), null, 22).invoke(entries, cont))
        assertEquals(false, SuspendTaskLambda(setOf("a"), null, 22).invoke(entries, cont))
        assertEquals(true, SuspendTaskLambda(KeySets.ALL, null, 22).invoke(entries, cont))

        val states = mutableListOf<Any?>()
        // Kinds 0, 1, 5 and 16 deliver a state, send it to each callback in list order, release
        // the resource and then cancel the job, and report an exception as code ERROR with its
        // message; the combined list checks this order.
        body(StateCallback { states.add(it) }, StateUpdate("open"), 0)
        body(StateBroadcaster(listOf(StateCallback { states.add("1:$it") }, StateCallback { states.add("2:$it") })), StateUpdate("closed"), 1)
        body(ReleasableResource { states.add("released") }, Job().also { job -> job.invokeOnCompletion { states.add("cancelled") } }, 5)
        body(object : EventReporter {
            override fun error(code: String, message: String?) {
                states.add("$code $message")
            }
        }, IllegalStateException("boom"), 16)
        assertEquals(listOf("open", "1:closed", "2:closed", "released", "cancelled", "ERROR boom"), states)

        // A kind-6 body is itself run by kind 20 with a scope, and the store's value comes back.
        val block = SuspendTaskLambda(ValueStore { "v:$it" }, "x", null, 6) as SuspendFunction2
        assertEquals("v:x", SuspendTaskLambda(block, null, 20).invoke(CoroutineScope(Dispatchers.Default), cont))

        val uri = Uri.parse("content://pictures.test/images/1")
        shadowOf(ctx.contentResolver).setCursor(uri, RoboCursor().apply {
            setColumnNames(listOf("_data"))
            setResults(arrayOf(arrayOf<Any>("/sdcard/a.jpg")))
        })
        // Kind 23 returns the _data column from the resolver's cursor for the content URI.
        assertEquals("/sdcard/a.jpg", body(ctx, uri, 23))

        val pruned = mutableListOf<Any?>()
        val channel = Channel<Any?>(Channel.UNLIMITED)
        val queue = PruningQueue(ArrayDeque(), channel, { pruned.addAll(it as ArrayDeque<Any?>) })
        listOf("a", "b", "c").forEach { channel.trySend(it) }
        // One select receives only a, yet the pruner gets a, b and c in order, so kind 18 also
        // moves what is still buffered in the channel into the deque.
        runBlocking { select<Any?> { channel.onReceive(SuspendTaskLambda(queue, null, 18) as suspend (Any?) -> Any?) } }
        assertEquals(listOf("a", "b", "c"), pruned)
    }

    @Test
    fun llmSessionControlAndFileOperations() {
        val manager = InferenceManager()
        val results = mutableListOf<Result<Any?>>()
        val callback: ResultCallback<Any?> = { results.add(it) }
        // Without a session, kind 13 reports the failure through the callback instead of throwing.
        body(manager, callback, 13)
        assertEquals("Session not created", results.removeAt(0).exceptionOrNull()!!.message)
        manager.session = LlmSession()
        manager.embeddingModel = EmbeddingModel()
        // Operations 3, 1 and 2 add text, an image and an audio clip and report Unit; 8 counts
        // tokens (3 here), 4 and 5 embed a query and a text, and 6 embeds each text of a list.
        runBlocking {
            FileOperationTask(3, manager, "hello there", callback).run()
            FileOperationTask(1, manager, byteArrayOf(1), callback).run()
            FileOperationTask(2, manager, byteArrayOf(2), callback).run()
            FileOperationTask(8, manager, "three small tokens", callback).run()
            FileOperationTask(4, manager, "query", callback).run()
            FileOperationTask(5, manager, "text", callback).run()
            FileOperationTask(6, manager, listOf("b", "text"), callback).run()
        }
        // After those inputs, kind 13 replies with the text and the counts of attached media, kind
        // 15 gives 8, and kinds 14 and 17 finish with Unit.
        body(manager, callback, 13)
        body(manager, callback, 15)
        body(manager, callback, 14)
        body(manager, callback, 17)
        // A fresh model supplies the expected embeddings, so these embeddings depend only on their
        // input.
        val model = EmbeddingModel()
        assertEquals(
            listOf(Unit, Unit, Unit, 3L, model.embedQuery("query"), model.embed("text"), listOf(model.embed("b"), model.embed("text")),
                "You said: hello there [1 image(s)] [1 audio clip(s)]", 8L, Unit, Unit),
            results.map { it.getOrThrow() }
        )

        val file = File(ctx.filesDir, "gone.txt").apply { writeText("x") }
        val replies = mutableListOf<Any?>()
        val reply = object : CompletableCallback {
            override fun success(result: Any?) { replies.add("ok") }
            override fun error(code: String?, message: String?, details: Any?) { replies.add("$code $message") }
            override fun notImplemented() {}
        }
        runBlocking {
            // Operation -1 deletes the file behind a URI; the first call succeeds, the repeat
            // fails because the file is gone, the content URI fails, and an https URI is rejected
            // as invalid.
            FileOperationTask(-1, Uri.fromFile(file), ctx, reply).run()
            FileOperationTask(-1, Uri.fromFile(file), ctx, reply).run()
            FileOperationTask(-1, Uri.parse("content://docs/document/1"), ctx, reply).run()
            FileOperationTask(-1, Uri.parse("https://h/x"), ctx, reply).run()
        }
        assertFalse(file.exists())
        assertEquals(listOf("ok", "DELETE_FILE_FAILED Failed to delete file", "DELETE_FILE_FAILED Failed to delete file",
            "DELETE_FILE_FAILED Invalid URI: https://h/x"), replies)
    }

    private fun share(arguments: Map<String, Any?>) = runBlocking {
        // Kind 21 builds the chooser intent from the arguments map; its failures reach the caller
        // as IllegalStateException.
        withContext(Dispatchers.Unconfined, SuspendTaskLambda(ShareHelper(ctx, null), arguments, null, 21) as suspend CoroutineScope.() -> Any?) as Intent
    }

    @Test
    fun shareBuildsChooserIntent() {
        // Text alone gives a chooser around a text/plain send that carries the text, plus a sender
        // for the chooser's result.
        val text = share(mapOf("text" to "hi", "subject" to "s"))
        val inner = text.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_CHOOSER, text.action)
        assertEquals("text/plain", inner.type)
        assertEquals("hi", inner.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(text.hasExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER))

        val a = File(ctx.filesDir, "a.png").apply { writeText("a") }
        val b = File(ctx.filesDir, "b.jpg").apply { writeText("b") }
        val files = share(mapOf("paths" to listOf(a.path, b.path), "mimeTypes" to listOf("image/png", "image/jpeg"), "text" to "t"))
            .getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, files.action)
        assertEquals("image/*", files.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, files.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val uris = files.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Each file is exposed through the app's share provider under cache/share with its own
        // name, and the provider serves its bytes, its MIME type and its display name.
        assertEquals(listOf("content://${ctx.packageName}.share_provider/cache/share/a.png", "content://${ctx.packageName}.share_provider/cache/share/b.jpg"),
            uris.map { it.toString() })
        for ((uri, name) in uris.zip(listOf("a.png", "b.jpg"))) {
            assertEquals(name.take(1), ctx.contentResolver.openInputStream(uri)!!.reader().readText())
            assertEquals(if (name == "a.png") "image/png" else "image/jpeg", ctx.contentResolver.getType(uri))
            ctx.contentResolver.query(uri, null, null, null, null)!!.use { it.moveToFirst(); assertEquals(name, it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))) }
        }
        try {
            // An empty path list fails with the message checked below.
            share(mapOf("paths" to emptyList<String>()))
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("Error sharing files: No files found", e.message)
        }
    }

    @Test
    fun cameraListAndControls() {
        val cameraManager = ctx.getSystemService(CameraManager::class.java)!!
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(cameraManager).addCamera("0", characteristics)
        shadowOf(cameraManager).addCamera("1", characteristics)
        val source = CameraPresenceSource(cameraManager)
        val completer = ResultCompleter()
        // Kind 12 completes with one key per camera id, in order, and stores the same list on the
        // source.
        body(source, completer, 12)
        assertEquals(listOf(CameraKey("0", null, null), CameraKey("1", null, null)), completer.get())
        assertEquals(completer.get(), source.cameras)

        // Kind 10 with no target answers true for configs with ranges 15-30 and 30-60, and false
        // for 15-30 alone.
        assertEquals(true, body(null, listOf(StreamConfig(StreamSpec(Range(15, 30))), StreamConfig(StreamSpec(Range(30, 60)))), 10))
        assertEquals(false, body(null, listOf(StreamConfig(StreamSpec(Range(15, 30)))), 10))

        // AF offers modes 0 and 1, AWB only 1, and AE 1 and 2; the request submitted below uses
        // mode 1 for each.
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, intArrayOf(0, 1))
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, intArrayOf(1))
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, intArrayOf(1, 2))
        val state = CameraControlState(CameraDevice(characteristics))
        val video = setOf(StreamConfig(StreamSpec(Range(30, 60), 3)))
        // Applying the same video configs twice takes captureMode 3 from the spec, but applies the
        // modes only once.
        body(video, state, 24)
        body(video, state, 24)
        assertEquals(3, state.captureMode)
        assertEquals(1, state.modesApplied)

        // With no active session, kind 25 records CameraInactiveException instead of submitting.
        body(state, RequestToken(0), 25)
        assertTrue(state.lastError is CameraInactiveException)
        val session = CaptureSession()
        state.activeSession = session
        state.requestId = 7
        val pending = CompletableDeferred<Unit>().also { state.pendingRequests.add(it) }
        // Token 6 does not match requestId 7 and submits nothing; token 7 submits the three modes
        // and completes and clears the pending request.
        body(state, RequestToken(6), 25)
        assertNull(session.submitted)
        body(state, RequestToken(7), 25)
        assertEquals(mapOf(CaptureRequest.CONTROL_AE_MODE to 1, CaptureRequest.CONTROL_AF_MODE to 1, CaptureRequest.CONTROL_AWB_MODE to 1), session.submitted)
        assertTrue(pending.isCompleted)
        assertTrue(state.pendingRequests.isEmpty())

        val resolver = FrameRateResolver(video, true)
        // Kind 99 stores the event's state name on the resolver.
        body(resolver, StateChangeEvent("opened"), 99)
        assertEquals("opened", resolver.state)
    }

    /**
     * Runs TaskFileLoader in the given mode on an Unconfined scope, so it completes inline.
     */
    private fun loader(owner: Any?, scope: Any?, source: Any?, extra: java.io.Serializable?, callback: Any?, mode: Int) =
        TaskFileLoader(owner, scope, source, extra, callback, null, mode).invoke(CoroutineScope(Dispatchers.Unconfined), cont)

    @Test
    fun taskFileLoaderJobs() {
        val captured = mutableListOf<Any>()
        val session = FrameCaptureSession(null, true, { _, bytes, w, h -> captured.addAll(listOf(bytes.isNotEmpty(), w, h)) }, { captured.add(it) })
        val finished = AtomicBoolean()
        // Eight pixels for a frame built as 4 by 2; the callback receives non-empty bytes with 2
        // and then 4 as width and height, and then the flag is set and the frame is closed.
        val frame = CapturedFrame(4, 2, IntArray(8) { 0xFFFF0000.toInt() })
        loader(ValueRef(), frame, session, arrayListOf("id"), finished, 0)
        assertEquals(listOf<Any>(true, 2, 4), captured)
        assertTrue(finished.get() && frame.closed)

        val results = mutableListOf<Result<Unit>>()
        val progress = RequestState_Progress(ctx)
        val model = File(ctx.filesDir, "model.bin").apply { writeText("m") }
        // Mode 1 loads the model with the given backend and keeps the state in copyRealTimeState;
        // loading a missing file fails and clears the listener of the earlier state.
        loader(progress, ComputeBackend.GPU, model.path, null, { r: Result<Unit> -> results.add(r) }, 1)
        val first = progress.copyRealTimeState!!
        assertTrue(first.loaded && first.useGpu)
        first.listener = "old"
        loader(progress, ComputeBackend.CPU, File(ctx.filesDir, "none.bin").path, null, { r: Result<Unit> -> results.add(r) }, 1)
        assertNull(first.listener)
        assertEquals(listOf(true, false), results.map { it.isSuccess })

        val upload = File(ctx.filesDir, "up.txt").apply { writeText("12345") }
        val runner = UploadTaskRunner(TaskContext(ContentItem(taskId = "u", filename = "up.txt"), ctx))
        val mime = ValueRef().apply { value = "" }
        // For a file URI, the five-argument loader returns the length and an open stream, takes
        // text/plain from the .txt extension and rewrites the task's filename into the form
        // checked below.
        val pair = TaskFileLoader(Uri.fromFile(upload), null, runner, mime, null).invoke(CoroutineScope(Dispatchers.Unconfined), cont) as CallbackPair
        assertEquals(5L, pair.first)
        assertEquals("text/plain", mime.value)
        assertEquals(":::up.txt::::::file://${upload.path}:::", runner.taskContext.task.filename)
        (pair.second as java.io.InputStream).close()

        val content = Uri.parse("content://files.test/doc/7")
        shadowOf(ctx.contentResolver).setCursor(content, RoboCursor().apply {
            setColumnNames(listOf("_size"))
            setResults(arrayOf(arrayOf<Any>(3L)))
        })
        shadowOf(ctx.contentResolver).registerInputStream(content, "abc".byteInputStream())
        val contentMime = ValueRef().apply { value = "" }
        // For a content URI, the size comes from the _size column and the bytes from the resolver;
        // when the type is unknown, the MIME type falls back to application/octet-stream.
        val fromContent = TaskFileLoader(content, "doc", runner, contentMime, null).invoke(CoroutineScope(Dispatchers.Unconfined), cont) as CallbackPair
        assertEquals(3L, fromContent.first)
        assertEquals("abc", (fromContent.second as java.io.InputStream).reader().readText())
        assertEquals("application/octet-stream", contentMime.value)

        // With no URI, the loader opens the task's own file path; if that file is absent, it
        // returns a null length and records a file-system error on the runner.
        val fromPath = TaskFileLoader(null, null, UploadTaskRunner(TaskContext(ContentItem(filename = "up.txt"), ctx)), mime, null)
            .invoke(CoroutineScope(Dispatchers.Unconfined), cont) as CallbackPair
        assertEquals(5L, fromPath.first)
        (fromPath.second as java.io.InputStream).close()
        val failing = UploadTaskRunner(TaskContext(ContentItem(filename = "absent.txt"), ctx))
        val none = TaskFileLoader(null, null, failing, mime, null).invoke(CoroutineScope(Dispatchers.Unconfined), cont) as CallbackPair
        assertNull(none.first)
        assertEquals(ErrorCategory.fileSystem, failing.error!!.category)
    }

    @Test
    fun validateTaskIdsPerId() {
        val worker = TaskWorker(ctx)
        // Ids held by TaskStatusChecker pass, unseen ids pass and are recorded, and ids in
        // TaskPruner or non-string values fail.
        TaskStatusChecker.taskIds.add("held")
        TaskPruner.taskIds.add("pruned")
        val answer = runBlocking { validateTaskIds(ChannelDispatcher("validate", listOf("held", "new", 5, "pruned")), worker) }
        assertEquals(listOf(true, true, false, false), answer)
        assertTrue("new" in TaskWorker.recordedTaskIds)
        try {
            // A single id in place of a list is rejected with code INVALID_ARGUMENT.
            runBlocking { validateTaskIds(ChannelDispatcher("validate", "held"), worker) }
            fail()
        } catch (e: MethodCallException) {
            assertEquals("INVALID_ARGUMENT", e.code)
        }
    }

    @Test
    fun urlsStateUpdatesAndSmallTasks() {
        val fresh = File(ctx.filesDir, "fresh.json").apply {
            writeText("""{"url":"https://h/s?q={q}","urls":["https://h/{q}.jpg"],"extras":{"k":"v"},"urlOptions":{"template":{"urlParams":{"q":"cats"},"extraParams":{"e":"1"}}}}""")
        }
        // expiresAt 0 makes the URLs expire, so resolution reads the refresh source, fills
        // urlParams into each placeholder and merges extraParams into extras.
        val item = ContentItem(taskId = "r", url = "https://old", urlOptions = UrlOptions(UrlTemplateSpec(expiresAt = 0, refreshSource = Uri.fromFile(fresh).toString())))
        val resolved = runBlocking { resolveTemplatedUrls(ctx, item) }
        assertEquals("https://h/s?q=cats", resolved.url)
        assertEquals(listOf("https://h/cats.jpg"), resolved.urls)
        assertEquals(mapOf("k" to "v", "e" to "1"), resolved.extras)

        val manager = ctx.getSystemService(NotificationManager::class.java)!!
        val task = ContentItem(taskId = "s", filename = "f.bin")
        // An enqueued update with no session posts no notification.
        runBlocking { ScheduleStateUpdater(ctx)(task, PlaybackState.enqueued, null, null, "Too hot") }
        assertEquals(0, shadowOf(manager).size())
        // A paused update with a session stores the state under state_ plus the task id and posts
        // a notification with id taskId.hashCode() and the reason as its text.
        runBlocking { ScheduleStateUpdater(ctx)(task, PlaybackState.paused, Session("s", "resume"), null, "Too hot") }
        assertEquals("paused", PreferenceStores.of(ctx).getString("state_s", null))
        assertEquals("Too hot", shadowOf(manager).getNotification("s".hashCode()).extras.getCharSequence("android.text").toString())

        val list = CompletableDeferred(listOf(CompletableDeferred("x"), CompletableDeferred("y")))
        // Mode 0 awaits the list and then its element at the given index; index 2 is past the end
        // and gives null.
        assertEquals("y", runBlocking { DeferredAwaitTask(0, 1, list).run() })
        assertNull(runBlocking { DeferredAwaitTask(0, 2, list).run() })
        PreferenceStores.of(ctx).edit().putString("3", "stored").commit()
        // Mode 1 returns the stored preference named by the number.
        assertEquals("stored", runBlocking { DeferredAwaitTask(1, 3, PreferenceStoreHolder(ctx)).run() })
        NotificationHelper.pendingIds.add(9)
        PreferenceStores.of(ctx).edit().putString("reminder_9", "r").commit()
        // Mode 2 removes the pending id and its reminder preference; it runs on IO while the loop
        // idles the main looper until it completes, so work it posts to the main thread still
        // runs.
        val reminder = GlobalScope.async(Dispatchers.IO) { DeferredAwaitTask(2, 9, SessionHolder(ctx)).run() }
        while (!reminder.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        assertFalse(9 in NotificationHelper.pendingIds || PreferenceStores.of(ctx).contains("reminder_9"))

        val start = System.currentTimeMillis()
        // GCWorker takes at least three seconds to return.
        runBlocking { GCWorker()(this) }
        assertTrue(System.currentTimeMillis() - start >= 3000)

        var starts = 0
        // The source is started exactly once.
        runBlocking { FlowCollector<Any?> {}.retryFlowCoroutine(FlowSource { starts++ }, IllegalStateException()) }
        assertEquals(1, starts)
        val holder = ScopeHolder(EmptyCoroutineContext)
        // Closing marks the holder closed; a second close throws with this message.
        runBlocking { holder.closeScopeWork(true) }
        assertTrue(holder.closed.get())
        try {
            runBlocking { holder.closeScopeWork(true) }
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("This scope has already been closed.", e.message)
        }
        // Modes 0 and 1 pass the items through unchanged for these inputs.
        assertEquals(listOf(1, 2), runBlocking { TransformingFlow(flowOf(1, 2), MessageList(), StreamerHandle(), 0).toList() })
        assertEquals(listOf("a"), runBlocking { TransformingFlow(flowOf("a"), StreamRequest(), ChatHandle(), 1).toList() })
    }
}
