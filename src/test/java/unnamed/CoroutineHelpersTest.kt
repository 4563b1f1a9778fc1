/*
 * Exercises the coroutine helpers under Robolectric: an initializer that shares one callback
 * engine among callers and destroys it after an idle delay, a tracker that waits with a timeout
 * for a message on a named channel, a lease owner that counts holders, and a watcher that reacts
 * when its scope ends. The code under test posts work to the main looper. Tests that wait on it
 * therefore run the work on an IO dispatcher through offMain, while the test thread keeps the
 * shadowed main looper turning.
 */
package unnamed

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoroutineHelpersTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A shadow of the main looper, so tests can run its pending tasks and move its clock forward
     * without real waiting.
     */
    private val main = shadowOf(Looper.getMainLooper())

    // Runs block off the main thread while the main looper turns, as the app's main thread would.
    private fun <T> offMain(block: suspend () -> T): T {
        // The block runs on IO because it may suspend until main-looper callbacks run, and the
        // test thread must stay free to drive that looper.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        // Polls every 5 ms. Each pass runs every main-looper task that is due, so anything the
        // block posted to main gets executed.
        while (!result.isCompleted) {
            main.idle()
            Thread.sleep(5)
        }
        // getCompleted returns the block's value, or rethrows the exception the block failed with.
        return result.getCompleted()
    }

    /**
     * Stores the raw handle under the key that initialize reads. commit writes synchronously, so
     * the value is present before the next call.
     */
    private fun registerHandle(handle: Long) =
        PreferenceStores.of(context).edit().putLong("com.bbflight.background_downloader.callbackDispatcherRawHandle", handle).commit()

    @Test
    fun initializeSharesTheReadyEngineAndTheLastReleaseTearsItDownAfterItsIdleDelay() {
        registerHandle(7L)
        val engines = CopyOnWriteArrayList<FlutterEngine>()
        // The fake Dart callback records each engine it is given, then announces readiness on the
        // background channel, which is what initialize waits for.
        FlutterEngine.dartCallbacks[7L] = Consumer { engine ->
            engines.add(engine)
            DartChannel(engine, BACKGROUND_CHANNEL).invokeMethod("callbackDispatcherReady", null, null)
        }
        val initializer = CallbackInitializer(false)

        // Two initializations yield the same engine. The callback ran once, and each call counts
        // as one pending holder, giving 2.
        val first = offMain { initializer.initialize(context) }
        val second = offMain { initializer.initialize(context) }
        assertNotNull(first)
        assertSame(first, second)
        assertEquals(1, engines.size)
        assertEquals(2, initializer.pendingCount.get())

        // After one of the two releases, initJob is already null.
        runBlocking { initializer.scheduleCleanup() }
        assertNull(initializer.initJob)
        // The second release starts the idle teardown. The engine is still alive at 29 s of looper
        // time and destroyed by 31 s, so the delay falls between those two values.
        runBlocking { initializer.scheduleCleanup() }
        main.idleFor(Duration.ofSeconds(29))
        assertFalse(engines[0].destroyed)
        main.idleFor(Duration.ofSeconds(2))
        assertTrue(engines[0].destroyed)
        // Teardown also clears the cached callback handle.
        assertNull(initializer.callbackHandle)
    }

    @Test
    fun initializeGivesNullWithoutARegisteredOrKnownHandle() {
        val initializer = CallbackInitializer(false)
        // With no stored handle, and then with handle 99 that has no registered Dart callback,
        // initialize returns null and leaves no pending count behind.
        assertNull(offMain { initializer.initialize(context) })
        registerHandle(99L)
        assertNull(offMain { initializer.initialize(context) })
        assertEquals(0, initializer.pendingCount.get())
    }

    @Test
    fun responseTrackerIsTrueWhenAnsweredInTimeFalseOtherwiseAndCloseStopsListening() = runBlocking {
        val engine = FlutterEngine()
        // The tracker listens for messages on the given channel name through the engine's
        // messenger.
        val tracker = ResponseTracker(EngineHolder(ContextHolder(Dispatchers.Default), null, engine), "kitahan/response")
        // Sends a one-byte message every 20 ms until it is cancelled, so any wait that is still
        // listening gets answered.
        val sender = launch(Dispatchers.Default) {
            while (true) {
                delay(20)
                engine.dart.send("kitahan/response", ByteBuffer.allocate(1), null)
            }
        }
        assertTrue(tracker.awaitWithTimeout(5000))
        // close cancels the tracker's scope. Joining that scope's job makes sure listening has
        // stopped, so the later 200 ms wait can only time out and return false.
        tracker.close()
        tracker.scope.coroutineContext[Job]!!.join()
        assertFalse(tracker.awaitWithTimeout(200))
        sender.cancel()
        // The timed-out waiter is removed from the waiters list.
        assertTrue(tracker.waiters.isEmpty())
    }

    @Test
    fun aLeaseIsHeldUntilReleasedAndTheLastReleaseLaunchesTheOwnersJobUnlessClosing() = runBlocking {
        val idle = CompletableDeferred<Unit>()
        // The lambda is the owner's idle action, launched when the last lease goes.
        val owner = LeaseOwner(CoroutineScope(Dispatchers.Default)) { idle.complete(Unit) }
        val a = owner.acquire()
        val b = owner.acquire()
        assertTrue(a.isHeld)
        // release returns true only the first time for a given lease. A repeated release returns
        // false and does not lower the count below the one remaining lease, and no job starts
        // while a lease is held.
        assertTrue(a.release())
        assertFalse(a.isHeld)
        assertFalse(a.release())
        assertEquals(1, owner.leaseCount)
        assertNull(owner.job)
        b.release()
        // Releasing the last lease launches the owner's job, and joining it guarantees the idle
        // action has completed the deferred.
        owner.job!!.join()
        assertTrue(idle.isCompleted)

        val closing = LeaseOwner(CoroutineScope(Dispatchers.Default)) { }
        // While isClosing is set, releasing the last lease launches nothing.
        closing.isClosing = true
        closing.acquire().release()
        assertNull(closing.job)
    }

    @Test
    fun whenItsScopeEndsTheWatcherClosesItsChannelAndHandsOnTheLeftovers() {
        val scope = CoroutineScope(Job())
        val completed = CopyOnWriteArrayList<Throwable?>()
        val undelivered = CopyOnWriteArrayList<Any?>()
        // The watcher receives a completion callback that records the cause, and a handler for
        // each message left undelivered.
        val watcher = ChannelWatcher<String, Unit>(scope, { completed.add(it) }, { message, _ -> undelivered.add(message) }, { })
        watcher.channel.trySend("a")
        watcher.channel.trySend("b")
        // Cancelling the scope runs the completion callback once, hands the two buffered items on
        // in send order, and closes the channel to further sends.
        scope.cancel()
        assertEquals(1, completed.size)
        assertEquals(listOf("a", "b"), undelivered)
        assertTrue(watcher.channel.trySend("c").isClosed)
    }
}
