/*
 * Builds a coroutine scope on the holder's context and a child job of its parent job. Construction
 * starts a coroutine given this tracker. Waiters are short-lived deferreds that exist only during
 * awaitWithTimeout, and close cancels the scope.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
* Lets callers wait, with a timeout, for a deferred registered in [waiters] to be completed.
*
* @param engine The holder whose context and job the scope is built on
* @param name Passed on to the coroutine started at construction
*/
class ResponseTracker(
    engine: EngineHolder,
    name: String
) : AutoCloseable {
    val scope = CoroutineScope(
        (engine.contextHolder as ContextHolder).context + SupervisorJob(engine.parentJob as Job?)
    )
    val waiters = CopyOnWriteArrayList<CompletableDeferred<Any?>>()

    init {
        scope.launch { MethodCallCoroutine().invoke(engine, name, this@ResponseTracker) }
    }

    suspend fun awaitWithTimeout(timeoutMillis: Long): Boolean {
        val node = CompletableDeferred<Any?>()
        waiters.add(node)

        val result = withTimeoutOrNull(timeoutMillis) {
            node.await()
        }

        // A deferred completed with null also reads as not completed.
        val completed = result != null

        // Removed on both the completed and timed-out paths, so waiters does not grow.
        waiters.remove(node)
        return completed
    }

    override fun close() {
        scope.cancel()
    }
}
