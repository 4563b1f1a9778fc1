/*
 * DispatchRunnable performs one action on its payload, chosen by an int code, and run builds and
 * runs one per call. Some codes start, close, stop or release their payload. Some complete futures
 * or count down timers. Others dispatch listener events, unregister receivers or listeners, or
 * report network and selector results. Several tests also check that a repeated or non-applicable
 * run does nothing. Code 99 falls through to applying the payload's function to its input.
 */
package unnamed

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.OutcomeReceiver
import com.kitahan.kitahan.MainActivity
import java.io.BufferedReader
import java.io.StringReader
import java.util.ArrayDeque
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private fun run(payload: Any, code: Int) = DispatchRunnable(payload, code).run()

    @Test
    fun eachCodeDoesItsJob() {
        val replied = CountDownLatch(1)
        // Code 0 starts the task thread. The join waits up to 5 s, and the reply reaches the latch
        // only after the main looper runs.
        val thread = TaskRunnable("", "", Robolectric.buildActivity(MainActivity::class.java).setup().get(), LatchResult(replied), 5)
        run(thread, 0)
        thread.join(5000)
        assertEquals(Thread.State.TERMINATED, thread.state)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, replied.count)

        // Code 1 counts down by one and closes the timer at zero: 2 becomes 1 and the timer stays
        // open, then 1 becomes 0 and it closes.
        val timer = CountdownTimer(2)
        run(timer, 1)
        assertFalse(timer.closed)
        run(timer, 1)
        assertTrue(timer.closed)

        val scope = CoroutineScope(Job())
        // Code 4 cancels the callback's scope.
        run(FetchCallback(scope), 4)
        assertFalse(scope.isActive)

        val ran = ArrayList<String>()
        val posted = ArrayDeque<Runnable>()
        // Tasks run one per posted runnable, in submission order. Running the first posted
        // runnable runs only "a", and draining the rest runs "b" and "c".
        val serial = ExecutorQueueTask { posted.add(it) }
        listOf("a", "b", "c").forEach { name -> serial.execute { ran.add(name) } }
        posted.poll().run()
        assertEquals(listOf("a"), ran)
        while (posted.isNotEmpty()) posted.poll().run()
        assertEquals(listOf("a", "b", "c"), ran)

        val task = DefaultTask(20) { it + 1 }
        // The default case applies the function to the input: 20 + 1 gives 21.
        run(task, 99)
        assertEquals(21, task.output)

        val owner = TaskOwner()
        // Codes 24, 23 and 25 each complete their payload's future, and code 23 completes it with
        // null.
        run(owner, 24)
        assertTrue(owner.result.isDone)
        val future = CompletableFuture<Any?>()
        run(future, 23)
        assertNull(future.get())
        val snapshot = SnapshotTarget()
        run(snapshot, 25)
        assertTrue(snapshot.future.isDone)
    }

    @Test
    fun theOtherCodesDispatchReleaseProcessReportAndStop() {
        val events = ArrayList<Any>()
        val dispatcher = CallbackDispatcher().apply { listeners.add { flag, event -> events.add(flag); events.add((event as Check).kind) } }
        // Code 7 dispatches flag -1 with a Check of kind 11 to every listener.
        run(dispatcher, 7)
        assertEquals(listOf<Any>(-1, 11), events)

        var closes = 0
        val blocking = BlockingTask { closes++ }
        // Code 9 closes only once, so the second run does not call close again.
        run(blocking, 9)
        run(blocking, 9)
        assertEquals(1, closes)

        val work = ArrayDeque<Runnable>(listOf(Runnable { events.add("x") }, Runnable { events.add("y") }))
        // Code 10 runs the queued runnables in order.
        run(ControllerTask(work), 10)
        assertEquals(listOf<Any>(-1, 11, "x", "y"), events)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The reported state follows whether the active network has the INTERNET capability: true
        // with it, false after it is cleared.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        val states = ArrayList<Boolean>()
        val network = NetworkCallbackTask(ServiceHolder(connectivity)) { states.add(it) }
        run(network, 16)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        run(network, 16)
        assertEquals(listOf(true, false), states)

        var refreshed = 0
        val stop = StopTask { refreshed++ }
        // Code 27 marks the task stopped and calls its refresh action once.
        run(stop, 27)
        assertTrue(stop.stopped)
        assertEquals(1, refreshed)
    }

    @Test
    fun aCountdownPastZeroStoresAFailureAndAClosedOneIsLeftAlone() {
        val timer = CountdownTimer(0)
        // Counting down from 0 stores an IllegalStateException as the failure instead of throwing
        // it.
        run(timer, 1)
        assertTrue(timer.failure is IllegalStateException)
        val closed = CountdownTimer(1).apply { closed = true }
        // A timer that is already closed keeps its count.
        run(closed, 1)
        assertEquals(1L, closed.count)
    }

    @Test
    fun theNoisyBroadcastPausesPlaybackUntilItsReceiverIsUnregistered() {
        val context = RuntimeEnvironment.getApplication()
        val controller = PlaybackController()
        val holder = ReceiverHolder(context, ControllerOwner(controller))
        holder.register()
        // The noisy broadcast reaches the receiver only once the main looper runs. It pauses
        // playback with reason 3.
        context.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(controller.playWhenReady)
        assertEquals(3, controller.reason)
        // Code 2 unregisters the receiver, so none is left for the noisy intent.
        run(holder, 2)
        assertTrue(shadowOf(context).getReceiversForIntent(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).isEmpty())
    }

    @Test
    fun stoppingAnAudioSourceActsOnlyWhenStarted() {
        var stops = 0
        val source = AudioSourceController { stops++ }
        // Code 5 stops only a started source and returns it to CONFIGURED. An unstarted or
        // released source is left alone.
        run(source, 5)
        assertEquals(0, stops)
        source.setState(AudioSourceState.STARTED)
        run(source, 5)
        assertEquals(AudioSourceState.CONFIGURED, source.state)
        assertEquals(1, stops)
        source.setState(AudioSourceState.RELEASED)
        run(source, 5)
        assertEquals(1, stops)
    }

    @Test
    fun aCaptureStartsOnceAndNeverWhenAborted() {
        val tracker = CaptureTracker()
        // Code 11 starts the capture, skips an aborted one, and does nothing when the holder has
        // no request.
        run(RequestProcessor(RequestHolder(ProcessingRequest(4, tracker))), 11)
        assertTrue(tracker.started)
        val aborted = CaptureTracker().apply { this.aborted = true }
        run(RequestProcessor(RequestHolder(ProcessingRequest(5, aborted))), 11)
        assertFalse(aborted.started)
        run(RequestProcessor(RequestHolder(null)), 11)
    }

    @Test
    fun oneShotCodesActOnce() {
        var runs = 0
        val pending = PendingRunnable { runs++ }
        // Code 14 runs its action on the first run only.
        run(pending, 14)
        run(pending, 14)
        assertEquals(1, runs)

        val removed = ArrayList<Any?>()
        val set = ListenerSet()
        val registration = set.add("v") { removed.add(it) }
        // Code 22 removes the registration once, passing "v" to the removal callback a single
        // time, and leaves the set empty.
        run(registration, 22)
        run(registration, 22)
        assertEquals(listOf<Any?>("v"), removed)
        assertTrue(set.registrations.isEmpty())
    }

    @Test
    fun releasingAControllerSendsItsLastEventThenDropsTheListeners() {
        val controller = ViewController(null)
        val heard = ArrayList<Int>()
        controller.listeners.listeners.add { flag, _ -> heard.add(flag) }
        // Code 20 sends 1028 to the listeners and then drops them, so the later dispatch is not
        // heard.
        run(controller, 20)
        controller.listeners.dispatch(1, Check(0))
        assertEquals(listOf(1028), heard)
    }

    @Test
    fun aFrameTimerResetsTheRenderStateOnlyFromItsThreshold() {
        val state = RenderState()
        // The reset threshold is 300000: 299999 leaves the state alone, while 300000 sets
        // needsReset and zeroes the elapsed time.
        val timer = FrameTimer(StateHolder(state)).apply { elapsedTime = 299999L }
        run(timer, 21)
        assertFalse(state.needsReset)
        timer.elapsedTime = 300000L
        run(timer, 21)
        assertTrue(state.needsReset)
        assertEquals(0L, timer.elapsedTime)
    }

    @Test
    fun theSelectorReportsItsLaunchFailureAndTheHolderRunsItsStatement() {
        var error: Throwable? = null
        // Code 18 reports a SelectorLaunchException through onError. Any call to onResult would
        // fail the test.
        run(SelectorUiHost(object : OutcomeReceiver<Any?, Throwable> {
            override fun onResult(result: Any?) = fail()
            override fun onError(e: Throwable) { error = e }
        }), 18)
        assertTrue(error is SelectorLaunchException)

        // An in-memory database. Code 28 executes the compiled insert, so the table ends up with
        // one row.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE t (v INTEGER)")
        run(HolderTask(db.compileStatement("INSERT INTO t VALUES (1)")), 28)
        assertEquals(1L, android.database.DatabaseUtils.queryNumEntries(db, "t"))
        db.close()
        val reader = BufferedReader(StringReader("x"))
        // Code 12 closes the reader, so a later read throws IOException.
        run(reader, 12)
        try {
            reader.read()
            fail()
        } catch (expected: java.io.IOException) {
        }
    }
}
