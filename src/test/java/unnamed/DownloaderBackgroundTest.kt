package unnamed

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.kitahan.kitahan.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The plugin's work beside its channel: Dart calls on the background channel, batches, connections.
@RunWith(RobolectricTestRunner::class)
class DownloaderBackgroundTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val ctx: Context = activity.applicationContext
    private val plugin = TaskWorker(ctx)
    private val dartCalls = CopyOnWriteArrayList<List<Any?>>()

    init {
        DartChannel(activity.flutterEngine.dart, BACKGROUND_CHANNEL).setMethodCallHandler { call, result ->
            dartCalls.add(listOf(call.method, call.args))
            result.success(true)
        }
    }

    private fun task(id: String) = ContentItem(taskId = id, url = "https://example.org/$id", filename = id)

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun notificationTapGoesToDart() {
        val json = JsonFormats.json.encodeToString(ContentItem.serializer(), task("n0"))
        NotificationHelper.show(ctx, json, "Done", 1)
        val notification = shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications.single()
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        idleUntil { dartCalls.isNotEmpty() }
        assertEquals(listOf("notificationTap", listOf(json, 1)), dartCalls.removeAt(0))
        val answer = CompletableDeferred<Any?>()
        assertEquals(Unit, notifyNotificationTap(plugin, "{\"taskId\":\"n1\"}", 2, answer))
        assertEquals(listOf("notificationTap", listOf("{\"taskId\":\"n1\"}", 2)), dartCalls.single())
        assertEquals(true, runBlocking { answer.await() })
        TaskWorker.backgroundChannel = null
        assertNull(notifyNotificationTap(plugin, "x", 2, CompletableDeferred()))
    }

    @Test
    fun batchCancelBroadcastCancelsItsTasksAndFinishes() {
        for (id in listOf("b1", "b2")) plugin.enqueue(JsonFormats.json.encodeToString(ContentItem.serializer(), task(id)))
        BatchRegistry.batches["batch"] = TaskBatch(listOf(task("b1"), task("b2")))
        var finished = false
        val afterReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finished = true
            }
        }
        ctx.sendOrderedBroadcast(Intent(ctx, BatchCancelReceiver::class.java).putExtra("batchId", "batch"), null, afterReceiver, null, 0, null, null)
        idleUntil { finished }
        assertTrue(finished)
        assertEquals(emptyList<String>(), plugin.allTasks())
        assertEquals("canceled", PreferenceStores.of(ctx).getString("state_b2", null))
    }

    @Test
    fun queuedPostsAreDeliveredOrReportedUndelivered() {
        val results = CopyOnWriteArrayList<Any>()
        BackgroundPostQueue.posts.add(BackgroundPost(task("q1"), "statusUpdate", arrayListOf(3, "x"), { results.add(it) }, { results.add("done") }))
        for (forceFail in listOf(false, true)) {
            TaskWorker.forceFailPostOnBackgroundChannel = forceFail
            val job = GlobalScope.launch(Dispatchers.IO) { postQueuedCallbacks() }
            idleUntil { job.isCompleted && results.size == if (forceFail) 4 else 2 }
        }
        TaskWorker.forceFailPostOnBackgroundChannel = false
        BackgroundPostQueue.posts.clear()
        assertEquals(listOf(true, "done", false, "done"), results)
        assertEquals(listOf("statusUpdate", listOf(JsonFormats.json.encodeToString(ContentItem.serializer(), task("q1")), 3, "x")), dartCalls[0])
    }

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

    private class Connection : HttpURLConnection(URL("http://localhost/")) {
        var disconnected = false

        override fun disconnect() {
            disconnected = true
        }

        override fun usingProxy() = false

        override fun connect() {}
    }

    @Test
    fun cancelledCallDisconnectsUnlessCompleted() = runBlocking {
        for (completed in listOf(false, true)) {
            val active = Connection()
            val fallback = Connection()
            val job = launch { disconnectWhenCancelled(BooleanHolder(completed), ConnectionHolder(active), fallback) }
            yield()
            job.cancelAndJoin()
            assertEquals(!completed, active.disconnected)
            assertFalse(fallback.disconnected)
        }
        val fallback = Connection()
        launch { disconnectWhenCancelled(BooleanHolder(false), ConnectionHolder(null), fallback) }.also { yield() }.cancelAndJoin()
        assertTrue(fallback.disconnected)
    }
}
