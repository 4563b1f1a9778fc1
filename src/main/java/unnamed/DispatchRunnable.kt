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
import java.io.BufferedReader
import java.util.concurrent.CompletableFuture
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
            0 -> { val thread = payload as TaskRunnable; thread.start() }
            1 -> {
                val timer = payload as CountdownTimer
                // The decrement and the check share timer.lock, and a closed timer is left
                // untouched. With count 1 the count drops to 0 and finish runs. With count 0 it
                // drops to -1, and an IllegalStateException is stored in failure instead.
                synchronized(timer.lock) {
                    val running = !timer.closed
                    if (running) {
                        timer.count--
                        val remaining = timer.count
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val exception = IllegalStateException()
                                // Taking the same lock again here does not deadlock because JVM
                                // monitors are reentrant.
                                synchronized(timer.lock) {
                                    timer.failure = exception
                                }
                            } else {
                                timer.finish()
                            }
                        }
                    }
                }
            }
            2 -> {
                val holder = payload as ReceiverHolder
                (holder.context as Context).unregisterReceiver(holder.receiver as BroadcastReceiverTask)
            }
            3 -> {
                val receiver = payload as BroadcastReceiverTask
                // The controller is updated only while the receiver's state is enabled; otherwise
                // the run does nothing.
                if (receiver.state.enabled) {
                    receiver.owner.controller.update(3, false)
                }
            }
            4 -> { val callback = payload as FetchCallback; callback.scope.cancel() }
            5 -> {
                val source = payload as AudioSourceController
                val ordinal = source.state.ordinal
                // Ordinal 1 moves the source to CONFIGURED and calls onStopped, ordinal 2 only
                // logs a warning, and every other ordinal is ignored.
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        Logger.warn("AudioSource", "AudioSource is released. Calling stop() is a no-op.")
                    }
                } else {
                    source.setState(AudioSourceState.CONFIGURED)
                    source.onStopped()
                }
            }
            // The cast is the whole action and throws if the payload is not a ChannelDispatcher.
            6 -> { payload as ChannelDispatcher }
            7 -> {
                val dispatcher = payload as CallbackDispatcher
                dispatcher.dispatch(-1, Check(11))
            }
            8 -> {
                val owner = payload as ScopeOwner
                owner.scope.cancel()
            }
            9 -> {
                val task = payload as BlockingTask
                // runBlocking holds the calling thread until release returns.
                runBlocking { task.release() }
            }
            10 -> { val task = payload as ControllerTask; task.process() }
            11 -> {
                val holder = (payload as RequestProcessor).holder as RequestHolder
                val request = holder.request as ProcessingRequest?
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
            14 -> { val holder = payload as PendingRunnable; holder.pending?.run().also { holder.pending = null } }
            15 -> { ResourceCloser.release(payload as ResourceCloser) }
            16 -> {
                val task = payload as NetworkCallbackTask
                val callback = task.callback
                val connectivity = (task.holder.service as ConnectivityManager)
                // The capabilities of the currently active network are converted and passed to the
                // callback on every run.
                callback.onNetworkChanged(NetworkUtils.toNetworkState(connectivity.getNetworkCapabilities(connectivity.getActiveNetwork())))
            }
            17 -> {
                val host = payload as SelectorUiHost
                host.resultCallback().onError(
                    SelectorLaunchException(
                        "Failed to launch the selector UI. Hint: " +
                            "ensure the `context` parameter is an Activity-based context."
                    )
                )
            }
            18 -> {
                val provider = payload as SelectorUiProvider
                provider.resultCallback().onError(
                    SelectorLaunchException(
                        "Failed to launch the selector UI. Hint: " +
                            "ensure the `context` parameter is an Activity-based context."
                    )
                )
            }
            19 -> {
                // Runs one queued task at a time and reschedules itself while tasks remain.
                val queueTask = payload as ExecutorQueueTask
                val executor: Executor = queueTask.executor
                val queue: ConcurrentLinkedQueue<*> = queueTask.queue
                val active: AtomicBoolean = queueTask.running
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
                            executor.execute(DispatchRunnable(queueTask, 19))
                        }
                    }
                }
            }
            20 -> {
                val controller = payload as ViewController
                val msg = ControllerMessage(21)
                controller.sendEvent(controller.generateEventTime(), 1028, msg)
                controller.listeners.release()
            }
            21 -> {
                val timer = payload as FrameTimer
                // Below 300000 nothing changes; once elapsedTime reaches it, the render state is
                // flagged for reset and the counter restarts from zero.
                if (timer.elapsedTime >= 300000L) {
                    (timer.holder.state as RenderState).needsReset = true
                    timer.elapsedTime = 0L
                }
            }
            22 -> {
                val registration = payload as ListenerRegistration
                // The removed flag makes this idempotent, so the listener hears onRemoved once and
                // the registration leaves the owner's set only once.
                if (!registration.removed) {
                    registration.listener?.onRemoved(registration.value)
                    registration.owner.registrations.remove(registration)
                    registration.removed = true
                }
            }
            23 -> { val future = payload as CompletableFuture<Any?>; future.complete(null) }
            24 -> { val owner = payload as TaskOwner; owner.resolve(null) }
            25 -> {
                val target = payload as SnapshotTarget
                target.fail(Exception("Failed to snapshot: OpenGLRenderer not ready."))
            }
            26 -> { val closeable = payload as AutoCloseable; closeable.close() }
            27 -> {
                val task = payload as StopTask
                task.stopped = true
                task.refresh()
            }
            28 -> { val holder = payload as HolderTask; holder.target.execute() }
            else -> {
                // Every unlisted code, including any value above 28, lands here and needs a
                // DefaultTask payload.
                val task = payload as DefaultTask<*, *>
                task.run()
            }
        }
    }
}
