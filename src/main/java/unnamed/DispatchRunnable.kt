/*
 * Runs one of many small actions, chosen by an integer type code, on a single payload that is cast
 * to the type that code expects. A payload of the wrong type fails with ClassCastException only
 * when run is called, not when the object is built. The secondary constructors fix the code and
 * drop their second argument. Code 19 re-posts itself to drain a queue one task per execution. Any
 * code outside 0 to 28 runs the payload as a DefaultTask.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import com.google.common.io.CharSource
import com.google.common.util.concurrent.ClosingFuture
import java.io.BufferedReader
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

class DispatchRunnable(
    @JvmField val payload: Any,
    @JvmField val type: Int,
) : Runnable {

    /**
     * options is not kept; code 24 resolves the owner with null.
     */
    constructor(payload: TaskOwner, options: TaskOptions) : this(payload, 24)

    /**
     * flag is not kept; code 6 does nothing beyond casting the payload.
     */
    constructor(payload: ChannelDispatcher, flag: Boolean) : this(payload, 6)

    override fun run() {
        when (type) {
            0 -> { val obj = payload as TaskRunnable; obj.start() }
            1 -> {
                val header = payload as CountdownTimer
                // The decrement and the check share header.lock, and a closed timer is left
                // untouched. With count 1 the count drops to 0 and finish runs. With count 0 it
                // drops to -1, and an IllegalStateException is stored in failure instead.
                synchronized(header.lock) {
                    val running = !header.closed
                    if (running) {
                        header.count--
                        val remaining = header.count
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val exception = IllegalStateException()
                                // Taking the same lock again here does not deadlock because JVM
                                // monitors are reentrant.
                                synchronized(header.lock) {
                                    header.failure = exception
                                }
                            } else {
                                header.finish()
                            }
                        }
                    }
                }
            }
            2 -> {
                val obj = payload as ReceiverHolder
                (obj.context as Context).unregisterReceiver(obj.receiver as BroadcastReceiverTask)
            }
            3 -> {
                val obj = payload as BroadcastReceiverTask
                // The controller is updated only while the receiver's state is enabled; otherwise
                // the run does nothing.
                if (obj.state.enabled) {
                    obj.owner.controller.update(3, false)
                }
            }
            4 -> { val ref0 = payload as FetchCallback; ref0.scope.cancel() }
            5 -> {
                val ref1 = payload as AudioSourceController
                val ordinal = ref1.state.ordinal
                // Ordinal 1 moves the source to CONFIGURED and calls onStopped, ordinal 2 only
                // logs a warning, and every other ordinal is ignored.
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        Logger.warn("AudioSource", "AudioSource is released. Calling stop() is a no-op.")
                    }
                } else {
                    ref1.setState(AudioSourceState.CONFIGURED)
                    ref1.onStopped()
                }
            }
            // The cast is the whole action and throws if the payload is not a ChannelDispatcher.
            6 -> { payload as ChannelDispatcher }
            7 -> {
                val obj = payload as CallbackDispatcher
                obj.dispatch(-1, Check(11))
            }
            8 -> {
                val ref3 = payload as ScopeOwner
                ref3.scope.cancel()
            }
            9 -> {
                val ref4 = payload as BlockingTask
                // runBlocking holds the calling thread until release returns.
                runBlocking { ref4.release() }
            }
            10 -> { val obj = payload as ControllerTask; obj.process() }
            11 -> {
                val ref5 = (payload as RequestProcessor).holder as RequestHolder
                val request = ref5.request as ProcessingRequest?
                if (request != null) {
                    Logger.debug("ProcessingRequest", "onCaptureStarted: request ID = " + request.requestId)
                    val tracker = request.captureTracker
                    Threads.checkMainThread()
                    // started is set at most once and never on an aborted tracker, so repeated
                    // callbacks do not change it.
                    if (!tracker.aborted && !tracker.started) {
                        tracker.started = true
                    }
                }
            }
            12 -> { (payload as BufferedReader).close() }
            13 -> { (payload as AutoCloseable).close() }
            // also is called on the nullable result, so pending is cleared even when it was
            // already null, and a stored runnable runs at most once.
            14 -> { val ref7 = payload as PendingRunnable; ref7.pending?.run().also { ref7.pending = null } }
            15 -> { ResourceCloser.release(payload as ResourceCloser) }
            16 -> {
                val ref8 = payload as NetworkCallbackTask
                val callback = ref8.callback
                val handler = (ref8.holder.service as ConnectivityManager)
                // The capabilities of the currently active network are converted and passed to the
                // callback on every run.
                callback.onNetworkChanged(NetworkUtils.toNetworkState(handler.getNetworkCapabilities(handler.getActiveNetwork())))
            }
            17 -> {
                val ref9 = payload as SelectorUiHost
                ref9.resultCallback().onError(
                    SelectorLaunchException(
                        "Failed to launch the selector UI. Hint: " +
                            "ensure the `context` parameter is an Activity-based context."
                    )
                )
            }
            18 -> {
                val ref10 = payload as SelectorUiProvider
                ref10.resultCallback().onError(
                    SelectorLaunchException(
                        "Failed to launch the selector UI. Hint: " +
                            "ensure the `context` parameter is an Activity-based context."
                    )
                )
            }
            19 -> {
                // Runs one queued task at a time and reschedules itself while tasks remain.
                val obj = payload as ExecutorQueueTask
                val exec: Executor = obj.executor
                val queue: ConcurrentLinkedQueue<*> = obj.queue
                val active: AtomicBoolean = obj.running
                // The compare-and-set lets only one run drain the queue at a time; a run that
                // finds the flag already set returns without polling.
                if (active.compareAndSet(false, true)) {
                    try {
                        val task = queue.poll() as Runnable?
                        task?.run()
                    } finally {
                        active.set(false)
                        if (!queue.isEmpty()) {
                            // Each execution takes only one task, so a queue of three tasks needs
                            // three executions and never holds an executor thread for the whole
                            // queue.
                            exec.execute(DispatchRunnable(obj, 19))
                        }
                    }
                }
            }
            20 -> {
                val ref11 = payload as ViewController
                val msg = ControllerMessage(21)
                ref11.sendEvent(ref11.generateEventTime(), 1028, msg)
                ref11.listeners.release()
            }
            21 -> {
                val ref12 = payload as FrameTimer
                // Below 300000 nothing changes; once elapsedTime reaches it, the render state is
                // flagged for reset and the counter restarts from zero.
                if (ref12.elapsedTime >= 300000L) {
                    (ref12.holder.state as RenderState).needsReset = true
                    ref12.elapsedTime = 0L
                }
            }
            22 -> {
                val obj = payload as ListenerRegistration
                // The removed flag makes this idempotent, so the listener hears onRemoved once and
                // the registration leaves the owner's set only once.
                if (!obj.removed) {
                    obj.listener?.onRemoved(obj.value)
                    obj.owner.registrations.remove(obj)
                    obj.removed = true
                }
            }
            23 -> { val obj = payload as CancelableTask; obj.complete(null) }
            24 -> { val ref13 = payload as TaskOwner; ref13.resolve(null) }
            25 -> {
                val ref14 = payload as SnapshotTarget
                ref14.fail(Exception("Failed to snapshot: OpenGLRenderer not ready."))
            }
            26 -> { val ref15 = payload as Closeable2; ref15.close() }
            27 -> {
                val obj = payload as StopTask
                obj.stopped = true
                obj.refresh()
            }
            28 -> { val obj = payload as HolderTask; obj.target.execute() }
            else -> {
                // Every unlisted code, including any value above 28, lands here and needs a
                // DefaultTask payload.
                val task = payload as DefaultTask<*, *>
                task.run()
            }
        }
    }
}
