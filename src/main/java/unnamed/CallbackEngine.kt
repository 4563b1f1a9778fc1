// The background engine that CallbackInitializer boots from the Dart callback handle, and its channel.
package unnamed

import android.content.Context
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

typealias RootCallbackHandle = FlutterEngine
typealias EngineCallbackHandle = DartChannel

const val BACKGROUND_CHANNEL = "kitahan/background"

// Boots a background engine on the main thread, runs the registered Dart callback in it, and
// completes ready when that Dart side calls callbackDispatcherReady.
class InitRunnable(
    context: Context,
    initializer: CallbackInitializer,
    private val raw: Long,
    private val prepared: CompletableDeferred<CallbackPair?>,
    private val timedOut: AtomicBoolean,
    private val ready: CompletableDeferred<Unit?>,
) : Runnable {
    override fun run() {
        val engine = FlutterEngine()
        val channel = DartChannel(engine, BACKGROUND_CHANNEL)
        channel.setMethodCallHandler { call, result ->
            if (call.method == "callbackDispatcherReady") {
                ready.complete(Unit)
                result.success(null)
            } else {
                result.notImplemented()
            }
        }
        if (timedOut.get() || !engine.executeDartCallback(raw)) {
            engine.destroy()
            prepared.complete(null)
        } else {
            prepared.complete(CallbackPair(engine, channel))
        }
    }
}

// Disposes the channel and the engine (run on the main thread).
class CallbackNotifier(kind: Int, private val callback: EngineCallbackHandle?, private val dispatcher: RootCallbackHandle?) : Runnable {
    override fun run() {
        callback?.setMethodCallHandler(null)
        dispatcher?.destroy()
    }
}

object CallbackScope {
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}

object MethodChannelRegistry {
    @JvmStatic
    fun resolveDispatcherRaw(context: Context): Long =
        PreferenceStores.of(context).getLong("com.bbflight.background_downloader.callbackDispatcherRawHandle", -1L)
}

typealias CallbackEngineHolder = CallbackInitializer

val CallbackEngineHolder.mutex get() = initMutex
val CallbackEngineHolder.activeCount get() = pendingCount
val CallbackEngineHolder.registerPlugins get() = debugMode
var CallbackEngineHolder.engine
    get() = dispatcherHandle
    set(value) { dispatcherHandle = value }
var CallbackEngineHolder.channel
    get() = callbackHandle
    set(value) { callbackHandle = value }

fun CallbackInitializer.Companion.destroyEngine(engine: RootCallbackHandle?, channel: EngineCallbackHandle?) = postToMain(engine, channel)

class EngineHolder(@JvmField val contextHolder: Any, @JvmField val parentJob: Job?, @JvmField val engine: MessageBus)

// The bodies that CallbackInitializer and ResponseTracker launch.
class MethodCallCoroutine {
    // Tears the callback engine down once it has stayed unused for its idle delay.
    suspend operator fun invoke(holder: CallbackEngineHolder) = holder.destroyIdleEngine()

    // Each message on the engine's channel `name` answers every waiter; closing the tracker stops listening.
    suspend operator fun invoke(holder: EngineHolder, name: String, tracker: ResponseTracker) {
        holder.engine.setMessageHandler(name) { message, reply ->
            tracker.waiters.forEach { it.complete(message ?: Unit) }
            reply.reply(null)
        }
        try {
            awaitCancellation()
        } finally {
            holder.engine.setMessageHandler(name, null)
        }
    }
}
