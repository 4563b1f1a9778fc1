// The payloads that DispatchRunnable's codes act on.
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.OutcomeReceiver
import java.util.Queue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * finish only sets closed; count and failure keep their values.
 */
class CountdownTimer(@JvmField var count: Long) {
    @JvmField val lock = Any()
    @JvmField var closed = false
    @JvmField var failure: Throwable? = null

    fun finish() {
        closed = true
    }
}

// Registers its receiver for the audio-becoming-noisy broadcast; code 2 unregisters it.
class ReceiverHolder(@JvmField val context: Any, owner: ControllerOwner) {
    /**
     * The receiver is built in the constructor, so it exists before register runs.
     */
    @JvmField val receiver: Any = BroadcastReceiverTask(this, owner)
    @JvmField var enabled = false

    /**
     * context must be an Android Context or the cast throws; enabled becomes true only after
     * registerReceiver returns.
     */
    fun register() {
        (context as Context).registerReceiver(receiver as BroadcastReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        enabled = true
    }
}

class BroadcastReceiverTask(@JvmField val state: ReceiverHolder, @JvmField val owner: ControllerOwner) : BroadcastReceiver() {
    /**
     * Every broadcast, whatever its intent, runs code 3 on the receiving thread.
     */
    override fun onReceive(context: Context, intent: Intent) = DispatchRunnable(this, 3).run()
}

class ControllerOwner(@JvmField val controller: PlaybackController)

class PlaybackController {
    @JvmField var playWhenReady = true
    @JvmField var reason = 0

    fun update(reason: Int, playWhenReady: Boolean) {
        this.reason = reason
        this.playWhenReady = playWhenReady
    }
}

enum class AudioSourceState { CONFIGURED, STARTED, RELEASED }

// Hands each event, with its flag, to every listener until released.
class CallbackDispatcher {
    @JvmField val listeners = CopyOnWriteArrayList<(Int, Any) -> Unit>()

    /**
     * CopyOnWriteArrayList iterates a snapshot, so listeners added or removed mid-dispatch don't
     * affect this pass. A listener that throws stops the remaining ones.
     */
    fun dispatch(eventFlag: Int, event: Any) = listeners.forEach { it(eventFlag, event) }

    /**
     * After release no listener is reached until new ones are added.
     */
    fun release() = listeners.clear()
}

class ControllerMessage(@JvmField val kind: Int) {
    @JvmField var eventTime = 0L
}

class ScopeOwner(@JvmField val scope: CoroutineScope)

class BlockingTask(private val resource: AutoCloseable) {
    private val mutex = Mutex()
    @JvmField var released = false

    /**
     * The mutex and flag close the resource on the first call only, even when calls race. released
     * is set before close, so a close that throws is not retried.
     */
    suspend fun release() = mutex.withLock {
        if (!released) {
            released = true
            resource.close()
        }
    }
}

class ControllerTask(private val queue: Queue<Runnable>) {
    fun process() {
        // Drains until poll returns null, so tasks queued by a running task run in the same pass.
        while (true) queue.poll()?.run() ?: break
    }
}

class RequestProcessor(@JvmField val holder: Any)

class RequestHolder(@JvmField val request: Any?)

class ProcessingRequest(@JvmField val requestId: Int, @JvmField val captureTracker: CaptureTracker)

class CaptureTracker {
    @JvmField var aborted = false
    @JvmField var started = false
}

object Threads {
    /**
     * Throws IllegalStateException off the main thread, including on threads that have no looper.
     */
    @JvmStatic
    fun checkMainThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
}

class PendingRunnable(@JvmField var pending: Runnable?)

class ResourceCloser(private val resource: AutoCloseable) {
    companion object {
        /**
         * Each call closes the resource again; there is no guard here.
         */
        @JvmStatic
        fun release(closer: ResourceCloser) = closer.resource.close()
    }
}

class ServiceHolder(@JvmField val service: Any)

fun interface NetworkListener {
    fun onNetworkChanged(connected: Boolean)
}

class NetworkCallbackTask(@JvmField val holder: ServiceHolder, @JvmField val callback: NetworkListener)

object NetworkUtils {
    /**
     * True only when capabilities exist and report internet; null counts as disconnected.
     */
    @JvmStatic
    fun toNetworkState(capabilities: NetworkCapabilities?) =
        capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}

class SelectorUiHost(private val callback: OutcomeReceiver<Any?, Throwable>) {
    /**
     * Returns the receiver given at construction.
     */
    fun resultCallback() = callback
}

typealias SelectorUiProvider = SelectorUiHost

class SelectorLaunchException(message: String) : Exception(message)

// Runs the tasks given to it one at a time, in order, on the executor.
class ExecutorQueueTask(@JvmField val executor: Executor) : Executor {
    @JvmField val queue = ConcurrentLinkedQueue<Runnable>()
    @JvmField val running = AtomicBoolean(false)

    override fun execute(task: Runnable) {
        // Every queued task posts its own code-19 dispatch, so there is one dispatch per task.
        queue.add(task)
        executor.execute(DispatchRunnable(this, 19))
    }
}

class StateHolder(@JvmField var state: Any?)

class FrameTimer(@JvmField val holder: StateHolder) {
    @JvmField var elapsedTime = 0L
}

class RenderState {
    @JvmField var needsReset = false
}

fun interface RemovalListener {
    fun onRemoved(value: Any?)
}

class ListenerSet {
    @JvmField val registrations = HashSet<ListenerRegistration>()

    /**
     * ListenerRegistration keeps identity equality, so each call adds a new entry, even for equal
     * values.
     */
    fun add(value: Any?, listener: RemovalListener?) = ListenerRegistration(this, value, listener).also { registrations.add(it) }
}

class ListenerRegistration(@JvmField val owner: ListenerSet, @JvmField val value: Any?, @JvmField val listener: RemovalListener?) {
    @JvmField var removed = false
}

class TaskOwner {
    @JvmField val result = CompletableFuture<Any?>()

    /**
     * Only the first resolve completes the future; later calls return false.
     */
    fun resolve(value: Any?) = result.complete(value)
}

class TaskOptions

class StopTask(private val onRefresh: Runnable) {
    @JvmField var stopped = false

    /**
     * Runs the refresh callback whether or not stopped is set.
     */
    fun refresh() = onRefresh.run()
}

class HolderTask(@JvmField val target: android.database.sqlite.SQLiteStatement)

class DefaultTask<I, O>(private val input: I, private val transform: (I) -> O) : Runnable {
    @JvmField var output: O? = null

    /**
     * Recomputes output from input on every run; output stays null until the first run.
     */
    override fun run() {
        output = transform(input)
    }
}
