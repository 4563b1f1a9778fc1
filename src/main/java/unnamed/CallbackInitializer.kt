/*
 * Acquires a reference-counted pair of callback handles and later releases them. initialize
 * resolves a raw dispatcher handle on the IO dispatcher. Under initMutex it posts an InitRunnable
 * to the main thread, then waits up to 15 seconds for the handle pair and another 15 seconds for
 * the ready signal. Only then are the handles cached. scheduleCleanup decrements pendingCount and
 * launches a job once it reaches zero. The next initialize cancels that job before it touches the
 * cache.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CallbackInitializer(
    val debugMode: Boolean
) {
    var dispatcherHandle: RootCallbackHandle? = null
    var callbackHandle: EngineCallbackHandle? = null

    val initMutex = Mutex()
    var initJob: Job? = null

    val pendingCount = AtomicInteger(0)

    companion object {
        @JvmStatic
        fun postToMain(dispatcher: RootCallbackHandle?, callback: EngineCallbackHandle?) {
            // With both handles null there is nothing to hand over, so nothing is posted.
            if (dispatcher == null && callback == null) return
            Handler(Looper.getMainLooper()).post(
                CallbackNotifier(15, callback, dispatcher)
            )
        }
    }

    suspend fun initialize(context: Context): EngineCallbackHandle? {

        val appCtx = context.applicationContext ?: context

        val raw = withContext(Dispatchers.IO) {
            MethodChannelRegistry.resolveDispatcherRaw(appCtx)
        }
        // -1 means no dispatcher handle is registered; the caller gets null without the mutex
        // being taken.
        if (raw == -1L) {
            Log.w("Callbacks", "acquireMethodChannel without registered callbackDispatcherRawHandle")
            return null
        }

        return initMutex.withLock {
            // Stops a cleanup job launched by scheduleCleanup, so an acquire arriving after the
            // count hit zero reuses the cached handles.
            initJob?.cancel()
            initJob = null

            // New handles are built only when either one is missing; otherwise the cached
            // callbackHandle is returned directly.
            if (callbackHandle == null || dispatcherHandle == null) {
                val prepared = CompletableDeferred<CallbackPair?>()
                val dispatcherReady = CompletableDeferred<Unit?>()
                // Set whenever this side stops waiting; the same flag object is given to
                // InitRunnable.
                val timedOut = AtomicBoolean(false)

                Handler(Looper.getMainLooper()).post(
                    InitRunnable(appCtx, this, raw, prepared, timedOut, dispatcherReady)
                )

                var pair: CallbackPair? = null
                try {
                    pair = withTimeoutOrNull(15_000L) {
                        prepared.await()
                    }

                    if (pair == null) {
                        timedOut.set(true)
                        Log.w("Callbacks", "Timed out or failed initializing callback FlutterEngine")
                        return@withLock null
                    }

                    val ready = withTimeoutOrNull(15_000L) {
                        dispatcherReady.await()
                    }
                    if (ready == null) {
                        Log.w("Callbacks", "Timed out waiting for callbackDispatcherReady")
                        // The pair arrived but the dispatcher never signalled ready, so the pair
                        // goes to postToMain instead of being cached.
                        postToMain(pair.first as RootCallbackHandle?, pair.second as EngineCallbackHandle?)
                        return@withLock null
                    }

                    dispatcherHandle = pair.first as RootCallbackHandle?
                    callbackHandle = pair.second as EngineCallbackHandle?
                } catch (e: CancellationException) {
                    // On cancellation the flag is set and any received pair goes to postToMain;
                    // rethrowing keeps the cancellation propagating.
                    timedOut.set(true)
                    pair?.let { postToMain(it.first as RootCallbackHandle?, it.second as EngineCallbackHandle?) }
                    throw e
                }
            }

            // Counted on both the cached and freshly built paths; each count is undone by one
            // scheduleCleanup.
            pendingCount.incrementAndGet()
            callbackHandle
        }
    }

    suspend fun scheduleCleanup() {
        val newCount = pendingCount.decrementAndGet()
        if (newCount > 0) return
        // A release with the count already at 0 gives -1, and this resets it to 0; the reset fails
        // if an increment slipped in.
        pendingCount.compareAndSet(newCount, 0)

        initMutex.withLock {
            // Rechecked under the lock because an initialize between the decrement and the lock
            // would have raised the count.
            if (pendingCount.get() == 0 && dispatcherHandle != null) {
                initJob?.cancel()
                initJob = CallbackScope.scope.launch { MethodCallCoroutine().invoke(this@CallbackInitializer) }
            }
        }
    }
}
