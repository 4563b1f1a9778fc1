/*
 * Covers storage and bridging helpers: a PersistentStore that emits its current value and applies
 * updates, a SharedPreferences-backed PreferenceStore and its list writer, bridges from blocks to
 * futures and deferreds, share-intent dispatch, layout tracking through a callback flow, and
 * running work with foreground setup and forwarded constraint states. The tests share one scope on
 * Default whose SupervisorJob keeps a failing child from cancelling the others.
 */
package unnamed

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DataStoreCoreTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Test
    fun storeEmitsCurrentValueThenUpdatesWrittenByTheActor() = runBlocking {
        val saved = mutableListOf<Any?>()
        // The reader supplies the initial value "v0". The writer records every value it is asked
        // to save.
        val store = PersistentStore(scope, { "v0" }) { saved.add(it) }
        val seen = CopyOnWriteArrayList<Any?>()
        val collecting = launch { store.data().take(3).collect { seen.add(it) } }
        // Waits until the initial value has arrived and a collector is registered, so every update
        // is observed in order.
        while (seen.isEmpty() || store.collectors.get() == 0) yield()
        // The transform receives the current value and the store returns the new one: "v0" becomes
        // "v0!".
        assertEquals("v0!", sendUpdate(store) { "$it!" })
        // Waits for the second emission before the next update, so take(3) sees all three values.
        while (seen.size < 2) yield()
        assertEquals("v0!?", sendUpdate(store) { "$it?" })
        collecting.join()
        assertEquals(listOf("v0", "v0!", "v0!?"), seen)
        // Only updated values are saved, not the value that was read initially. Once take(3)
        // finishes, the collector count drops back to zero.
        assertEquals(listOf("v0!", "v0!?"), saved)
        assertEquals(0, store.collectors.get())
        try {
            // An exception thrown by the transform reaches the caller of sendUpdate.
            sendUpdate(store) { throw IOException("disk full") }
            fail()
        } catch (e: IOException) {
        }
        val holder = ValueHolder(0)
        holder.loadValue { "loaded" }
        assertEquals("loaded", holder.value)
        try {
            // A failing initial read surfaces as the exception on the first collection.
            PersistentStore(scope, { throw IOException("unreadable") }) {}.data().first()
            fail()
        } catch (e: IOException) {
        }
    }

    @Test
    fun preferencesAreReadAndWritten() = runBlocking {
        val prefs = PreferenceStore(ctx, "settings", scope)
        val key = PreferenceKey("handle")
        // An absent key yields the caller's default.
        assertEquals(-1L, prefs.readValue(key, -1L))
        prefs.writeValue(key, 42L)
        assertEquals(42L, prefs.readValue(key, -1L))
        // The value is written through as a long to the SharedPreferences file with the same name.
        assertEquals(42L, ctx.getSharedPreferences("settings", 0).getLong("handle", 0))
        // Writing null removes the key. A fresh store over the same file sees the default, which
        // shows that the removal was persisted.
        prefs.writeValue(key, null)
        assertEquals(-1L, PreferenceStore(ctx, "settings", scope).readValue(key, -1L))
        PreferenceWriter(prefs).writeList("names", listOf("a", "b"))
        // The list is stored as a fixed prefix string followed by the JSON array text.
        assertEquals("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu[\"a\",\"b\"]", ctx.getSharedPreferences("settings", 0).getString("names", null))
    }

    @Test
    fun futureBridgesCompleteFailAndCancel() = runBlocking {
        // completeFuture runs the block and completes the future with its result, here 5.
        val done = FutureCompleter().also { completeFuture({ 5 }, it) }
        assertEquals(5, done.get())
        val failed = FutureCompleter().also { completeFuture({ throw IOException("x") }, it) }
        // An exception thrown by the block surfaces from get as an ExecutionException whose cause
        // is that exception.
        try {
            failed.get()
            fail()
        } catch (e: ExecutionException) {
            assertTrue(e.cause is IOException)
        }
        // A CancellationException cancels the future instead of failing it.
        val cancelled = FutureCompleter().also { completeFuture({ throw CancellationException() }, it) }
        assertTrue(cancelled.isCancelled)
        val deferred = CompletableDeferred<Any?>()
        // completeFrom completes the deferred exceptionally with the exception the block threw.
        completeFrom(deferred) { throw IOException("y") }
        assertTrue(deferred.getCompletionExceptionOrNull() is IOException)
    }

    @Test
    fun shareIntentIsDispatchedAndCalledBack() = runBlocking {
        val results = mutableListOf<Result<Unit>>()
        // A text-only share starts a chooser that wraps an intent carrying the text as EXTRA_TEXT.
        dispatchIntent(ShareHelper(ctx, null), { results.add(it) }, mapOf("text" to "hello"))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        assertEquals("hello", (started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
        val helper = ShareHelper(ctx, null)
        val inside = File(helper.shareCacheFolder().apply { mkdirs() }, "a.txt").apply { writeText("a") }
        // The share of a file inside the helper's share cache folder is reported as a failure,
        // while the text share before it succeeded.
        dispatchIntent(helper, { results.add(it) }, mapOf("paths" to listOf(inside.path)))
        assertTrue(results[0].isSuccess)
        assertTrue(results[1].isFailure)
    }

    @Test
    fun layoutIsTrackedUntilClosed() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val backend = LayoutBackend()
        // first takes the first bounds the tracker emits and then ends the flow.
        val bounds = callbackFlow<Any?> { trackLayout(LayoutInfoTracker(backend), activity) }.first()
        assertEquals(Rect(activity.windowManager.currentWindowMetrics.bounds), bounds)
        // Ending the flow leaves no callbacks registered with the backend.
        assertTrue(backend.callbacks.isEmpty())
    }

    @Test
    fun workRunsWithForegroundSetUpAndConstraintsForwarded() = runBlocking {
        val notification = android.app.Notification.Builder(ctx, "work").setContentTitle("Syncing").build()
        val spec = WorkDefinition("sync", true)
        // Forces SDK_INT to 30 for runWork. The finally block sets it to 35 so later tests are not
        // affected.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        try {
            // The executors run each task inline, so the work has finished by the time runWork
            // returns.
            val result = WorkRunContext(spec, WorkExecutors { it.run() }, ctx).runWork(BackgroundWorker(notification) { "synced" }, ForegroundInfoUpdater())
            assertEquals("synced", result)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        // The foreground setup posted the worker's notification.
        assertEquals("Syncing", shadowOf(ctx.getSystemService(NotificationManager::class.java)).allNotifications.single().extras.getString("android.title"))
        val monitor = ConstraintMonitor()
        val states = mutableListOf<Pair<Any?, WorkDefinition>>()
        val job = launch {
            monitor.forwardConstraints(spec, object : ConstraintStateListener {
                override fun onConstraintState(state: Any?, spec: WorkDefinition) {
                    states.add(state to spec)
                }
            })
        }
        // The first forwarded state is true. After met is set to false, a second state arrives,
        // and both carry the same spec.
        while (states.isEmpty()) yield()
        monitor.met.value = false
        while (states.size < 2) yield()
        job.cancel()
        assertEquals(listOf(true to spec, false to spec), states)
    }
}
