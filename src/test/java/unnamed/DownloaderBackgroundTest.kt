/*
 * Robolectric tests that drive the download plugin from outside its main channel. A handler on the
 * background channel records every call Dart would receive, and the tests assert on those records.
 * Each test builds a MainActivity and a TaskWorker on its application context, and points its
 * tasks at a loopback socket, so enqueued work stays in flight. The tests cover a notification tap
 * forwarded to Dart, a batch-cancel broadcast, retrying of queued posts, a full run of downloads
 * against a local HTTP server, release of a finished batch, and disconnecting a connection on
 * cancel. Registries, queues and TaskWorker flags are static, so their contents outlive a single
 * test, which is why results are filtered by task id.
 */
package unnamed

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.kitahan.kitahan.DartSide
import com.kitahan.kitahan.MainActivity
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.yield
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The plugin's work beside its channel: Dart calls on the background channel, batches, connections.
@RunWith(RobolectricTestRunner::class)
class DownloaderBackgroundTest {
    /**
     * setup() takes the activity through its lifecycle to resumed. The controller is kept so that
     * notificationTapGoesToDart can hand the activity a new intent through it.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val ctx: Context = activity.applicationContext
    /**
     * The worker is built on the application context. Tests call it directly for enqueue and
     * allTasks, and pass it to notifyNotificationTap.
     */
    private val plugin = TaskWorker(ctx)
    /**
     * Each entry is [method, arguments] as the background handler saw them. A CopyOnWriteArrayList
     * lets tests filter it while calls are still being appended.
     */
    private val dartCalls = CopyOnWriteArrayList<List<Any?>>()

    // Takes the tasks' requests and never answers, so they stay in flight until the test ends.
    private val silent = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

    /**
     * Every background-channel call is recorded and answered true. That true is what
     * answer.await() yields in notificationTapGoesToDart and what the first callback receives in
     * queuedPostsAreDeliveredOrReportedUndelivered.
     */
    init {
        DartChannel(activity.flutterEngine.dart, BACKGROUND_CHANNEL).setMethodCallHandler { call, result ->
            dartCalls.add(listOf(call.method, call.args))
            result.success(true)
        }
    }

    /**
     * Each test instance opens its own never-answering socket, so each one is closed after its
     * test.
     */
    @After
    fun closeServer() = silent.close()

    private fun task(id: String) = ContentItem(taskId = id, url = "http://127.0.0.1:${silent.localPort}/$id", filename = id)

    // What Dart got for a method, in order; posts of tasks that other tests left running may come in too.
    private fun posts(method: String) = dartCalls.filter { it[0] == method }.map { it[1] as List<*> }

    /**
     * Runs queued main-looper work repeatedly until done() holds or 5000 ms pass. It never fails
     * by itself, so a timeout shows up as the failure of the assertion that follows.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A tap on a shown notification must reach Dart with the notification's task JSON. A direct
     * notify must post at once and complete its deferred with Dart's answer, or return null when
     * there is no background channel.
     */
    @Test
    fun notificationTapGoesToDart() {
        // This is the same JSON string that Dart is expected to receive back.
        val json = JsonFormats.json.encodeToString(ContentItem.serializer(), task("n0"))
        NotificationHelper.show(ctx, json, "Done", 1)
        // single() also asserts that exactly one notification is showing.
        val notification = shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Simulates the tap by delivering the notification's saved content intent to the activity
        // as a new intent.
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        idleUntil { posts("notificationTap").isNotEmpty() }
        // Dart gets the JSON together with the last argument given to show.
        assertEquals(listOf(listOf(json, 1)), posts("notificationTap"))
        val answer = CompletableDeferred<Any?>()
        // With a channel present the call returns Unit. The post is already recorded when the next
        // line checks it, without any idling.
        assertEquals(Unit, notifyNotificationTap(plugin, "{\"taskId\":\"n1\"}", 2, answer))
        assertEquals(listOf(listOf(json, 1), listOf("{\"taskId\":\"n1\"}", 2)), posts("notificationTap"))
        assertEquals(true, runBlocking { answer.await() })
        // Clearing the channel takes the other path: notifyNotificationTap returns null instead of
        // Unit.
        TaskWorker.backgroundChannel = null
        assertNull(notifyNotificationTap(plugin, "x", 2, CompletableDeferred()))
    }

    /**
     * Cancelling a batch through its receiver must cancel its running tasks and let an ordered
     * broadcast finish.
     */
    @Test
    fun batchCancelBroadcastCancelsItsTasksAndFinishes() {
        // Both tasks target the silent socket, so they are still running when the batch is
        // cancelled.
        for (id in listOf("b1", "b2")) plugin.enqueue(JsonFormats.json.encodeToString(ContentItem.serializer(), task(id)))
        BatchRegistry.batches["batch"] = TaskBatch(listOf(task("b1"), task("b2")))
        var finished = false
        // As the final receiver of an ordered broadcast, this runs only after BatchCancelReceiver
        // has returned. Setting finished therefore marks the end of cancellation handling.
        val afterReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finished = true
            }
        }
        ctx.sendOrderedBroadcast(Intent(ctx, BatchCancelReceiver::class.java).putExtra("batchId", "batch"), null, afterReceiver, null, 0, null, null)
        idleUntil { finished }
        assertTrue(finished)
        // Every task of the batch is gone from the active list.
        assertEquals(emptyList<String>(), plugin.allTasks())
        // A cancelled task's state is stored under "state_" plus its id.
        assertEquals("canceled", PreferenceStores.of(ctx).getString("state_b2", null))
    }

    /**
     * Each queued post is sent and then removed from the queue. Its first callback gets true or
     * false for the outcome, and its second callback runs after that.
     */
    @Test
    fun queuedPostsAreDeliveredOrReportedUndelivered() {
        val results = CopyOnWriteArrayList<Any>()
        for (forceFail in listOf(false, true)) {
            // The post carries method "statusUpdate" and arguments [3, "x"]. Its first callback
            // records the outcome and its second records "done".
            BackgroundPostQueue.posts.add(BackgroundPost(task("q1"), "statusUpdate", arrayListOf(3, "x"), { results.add(it) }, { results.add("done") }))
            TaskWorker.forceFailPostOnBackgroundChannel = forceFail
            // The queue is drained on the IO dispatcher while this thread idles the main looper.
            // results reaches 2 entries after the first round and 4 after the second.
            val job = GlobalScope.launch(Dispatchers.IO) { postQueuedCallbacks() }
            idleUntil { job.isCompleted && results.size == if (forceFail) 4 else 2 }
        }
        // The flag is static, so it is reset to let later tests post normally.
        TaskWorker.forceFailPostOnBackgroundChannel = false
        // The queue is empty after both rounds, so a failed post is not queued again.
        assertTrue(BackgroundPostQueue.posts.isEmpty())
        assertEquals(listOf(true, "done", false, "done"), results)
        val json = JsonFormats.json.encodeToString(ContentItem.serializer(), task("q1"))
        // Dart's handler saw the post in both rounds. Forcing failure changes the reported
        // outcome, not whether the call reaches the channel.
        assertEquals(List(2) { listOf(json, 3, "x") }, posts("statusUpdate").filter { it[0] == json })
    }

    /**
     * Runs a success, a 404 and a cancel-in-the-middle through a local server. It checks the file
     * contents, the progress and status posts, the stored states, file cleanup, and that finished
     * tasks leave the active set.
     */
    @Test
    fun enqueuedTasksAreDownloadedAndPosted() {
        // A pattern of 20000 bytes, compared byte for byte with the downloaded file.
        val bytes = ByteArray(20000) { it.toByte() }
        // Holds the "/slow" response after each chunk until the test has cancelled that task.
        val release = CountDownLatch(1)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val requested = CopyOnWriteArrayList<String>()
        // "/missing" answers 404 with no body (length -1). Any other path gets 200 and 20000
        // bytes, written as four 5000-byte chunks. "/slow" waits on the latch after each chunk.
        server.createContext("/") { exchange ->
            requested.add(exchange.requestURI.path)
            if (exchange.requestURI.path == "/missing") exchange.sendResponseHeaders(404, -1) else {
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                for (part in 0 until 4) {
                    exchange.responseBody.apply { write(bytes, part * 5000, 5000) }.flush()
                    if (exchange.requestURI.path == "/slow") release.await()
                }
            }
            exchange.close()
        }
        // A cached pool keeps a blocked "/slow" exchange from holding up the other requests.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        // Enqueues through the main channel as Dart would, and asserts the reply ["success",
        // true].
        fun download(id: String) = ContentItem(taskId = id, url = "http://127.0.0.1:${server.address.port}/$id", filename = id).also {
            assertEquals(listOf("success", true), DartSide.call(activity, TaskWorker.CHANNEL, "enqueue", listOf(JsonFormats.json.encodeToString(ContentItem.serializer(), it))))
        }
        fun value(method: String, args: Any?) = DartSide.call(activity, TaskWorker.CHANNEL, method, args)[1]
        // Arguments posted for this one task, matched on its JSON, with the task element dropped.
        fun posts(task: ContentItem, method: String) = posts(method).filter { it[0] == JsonFormats.json.encodeToString(ContentItem.serializer(), task) }.map { it[1] }
        // While posts are forced to fail, the 404 task's final status has to be kept in
        // statusUpdates. The next steps wait for that entry and then pop it.
        TaskWorker.forceFailPostOnBackgroundChannel = true
        val missing = download("missing")
        idleUntil { TaskWorker.statusUpdates.containsKey("missing") }
        TaskWorker.forceFailPostOnBackgroundChannel = false
        assertEquals(PlaybackState.failed.ordinal, (value("popStatusUpdates", null) as Map<*, *>)["missing"])
        // The order ok, missing, slow matches the states complete, failed, canceled checked below.
        val tasks = listOf(download("ok"), missing, download("slow"))
        // At least the first 5000-byte chunk has arrived, so the slow download is stopped in the
        // middle, waiting on the latch.
        idleUntil { File(tasks[2].filePath(ctx, null)).length() >= 5000 }
        value("cancelTasksWithIds", listOf("slow"))
        // The server handler is released only after the cancel, so the download cannot complete
        // first.
        release.countDown()
        idleUntil { tasks.all { posts(it, "statusUpdate").isNotEmpty() } }
        assertArrayEquals(bytes, File(tasks[0].filePath(ctx, null)).readBytes())
        val progress = posts(tasks[0], "progressUpdate") as List<Double>
        assertEquals(1.0, progress.last(), 0.0)
        // Progress rises to 1.0, and no two successive posted values are less than 0.1 apart.
        assertTrue(progress.zipWithNext().all { it.second - it.first >= 0.1 })
        val states = listOf(PlaybackState.complete, PlaybackState.failed, PlaybackState.canceled)
        // single() also asserts that each task posted exactly one status, carried as the state's
        // ordinal.
        assertEquals(states.map { it.ordinal }, tasks.map { posts(it, "statusUpdate").single() })
        assertEquals(states.map { it.name }, tasks.map { PreferenceStores.of(ctx).getString("state_" + it.taskId, null) })
        // Neither the failed task nor the cancelled task leaves a file behind.
        assertFalse(File(tasks[1].filePath(ctx, null)).exists() || File(tasks[2].filePath(ctx, null)).exists())
        // Finished tasks are no longer active: not listed, not cancelled, and a failed one can be enqueued again.
        idleUntil { value("allTasks", null) == emptyList<Any>() }
        assertEquals(emptyList<Any>(), value("allTasks", null))
        // With the elvis operator, the assertion passes only if both lookups are null.
        assertNull(value("taskForId", "ok") ?: value("taskForId", "missing"))
        // Cancelling a task that already finished keeps its stored "complete" state.
        value("cancelTasksWithIds", listOf("ok"))
        assertEquals("complete", PreferenceStores.of(ctx).getString("state_ok", null))
        // A task that failed is accepted again rather than refused as a duplicate.
        assertEquals(true, value("enqueue", listOf(JsonFormats.json.encodeToString(ContentItem.serializer(), missing))))
        idleUntil { requested.count { it == "/missing" } == 2 }
        server.stop(0)
        // Exactly two requests reached "/missing", one for each enqueue.
        assertEquals(2, requested.count { it == "/missing" })
    }

    /**
     * A batch stays registered until every one of its tasks has a result, and a failed result also
     * counts.
     */
    @Test
    fun finishedBatchIsReleased() = runTest {
        val batch = TaskBatch(listOf(task("r1"), task("r2")))
        BatchRegistry.batches["release"] = batch
        batch.results["r1"] = PlaybackState.complete
        releaseFinishedBatch("release")
        assertTrue("release" in BatchRegistry.batches)
        batch.results["r2"] = PlaybackState.failed
        releaseFinishedBatch("release")
        assertFalse("release" in BatchRegistry.batches)
    }

    /**
     * An HttpURLConnection that never opens a socket and only records disconnect(). connect and
     * usingProxy are overridden because they are abstract.
     */
    private class Connection : HttpURLConnection(URL("http://localhost/")) {
        var disconnected = false

        override fun disconnect() {
            disconnected = true
        }

        override fun usingProxy() = false

        override fun connect() {}
    }

    /**
     * disconnectWhenCancelled must disconnect the held connection on cancel unless the call
     * completed. With no held connection, it disconnects the fallback instead.
     */
    @Test
    fun cancelledCallDisconnectsUnlessCompleted() = runBlocking {
        for (completed in listOf(false, true)) {
            val active = Connection()
            val fallback = Connection()
            // runBlocking runs everything on one thread, so yield() lets the coroutine start and
            // suspend before it is cancelled.
            val job = launch { disconnectWhenCancelled(BooleanHolder(completed), ConnectionHolder(active), fallback) }
            yield()
            job.cancelAndJoin()
            // The held connection is disconnected only when the call had not completed. The
            // fallback is left alone whenever a connection is held.
            assertEquals(!completed, active.disconnected)
            assertFalse(fallback.disconnected)
        }
        val fallback = Connection()
        // With nothing held, the fallback connection is the one that gets disconnected.
        launch { disconnectWhenCancelled(BooleanHolder(false), ConnectionHolder(null), fallback) }.also { yield() }.cancelAndJoin()
        assertTrue(fallback.disconnected)
    }
}
