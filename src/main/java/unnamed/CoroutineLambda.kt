/*
 * Provides small coroutine building blocks. A continuation base runs a body on resume and forwards
 * the outcome to its completion. Other pieces box a kotlin.Result for Java, await or complete a
 * deferred from a suspend block, restart a flow source, and flag a scope holder as closed. They
 * share no state beyond the objects passed to them.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.completeWith
import java.util.concurrent.atomic.AtomicBoolean

// Base of the app's suspend-lambda classes: create binds a fresh copy to a continuation, invokeSuspend runs the body.
abstract class CoroutineLambda(val arity: Int, private val completion: Continuation<*>?) : Continuation<Any?> {
    abstract fun create(value: Any?, continuation: Continuation<*>): Continuation<*>

    abstract fun invokeSuspend(result: Any?): Any?

    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    /**
     * Inside runCatching, getOrThrow rethrows a failed input, so that failure and any exception
     * from invokeSuspend both go on to the completion unchanged. Without a completion the outcome
     * is dropped.
     */
    @Suppress("UNCHECKED_CAST")
    override fun resumeWith(result: Result<Any?>) {
        (completion as Continuation<Any?>?)?.resumeWith(runCatching { invokeSuspend(result.getOrThrow()) })
    }
}

typealias ResultCallback<T> = (Result<T>) -> Unit

// Boxes a kotlin.Result for Java callers.
object ResultBox {
    /**
     * Boxing to Any gives Java callers, who cannot name the inline Result, an object they can pass
     * around.
     */
    @JvmStatic fun success(value: Any?): Any = Result.success(value)

    @JvmStatic fun failure(error: Throwable): Any = Result.failure<Any?>(error)
}

class AwaitBlock(private val deferred: Deferred<*>, continuation: Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    /**
     * Suspends until the deferred finishes and rethrows its exception or cancellation.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = deferred.await()
}

@Suppress("UNCHECKED_CAST")
class CompletingBlock(private val deferred: CompletableDeferred<Any?>, private val block: SuspendFunction2, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Catching Throwable, cancellation included, means the deferred always ends with either
        // the block's value or its failure.
        val outcome = try {
            Result.success((block as suspend CoroutineScope.() -> Any?)(scope))
        } catch (e: Throwable) {
            Result.failure(e)
        }
        deferred.completeWith(outcome)
    }
}

// A flow's source that can be started again.
class FlowSource(private val start: suspend () -> Unit) {
    companion object {
        /**
         * Each call runs the start block again from the beginning.
         */
        suspend fun retry(source: FlowSource) = source.start()
    }
}

class ScopeHolder(val scopeContext: CoroutineContext) {
    val closed = AtomicBoolean(false)
}

// Marks the holder's scope closed, running in that scope's context.
class ScopeWork(private val holder: ScopeHolder, continuation: Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    /**
     * Sets the flag and returns Unit as the block's result.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = holder.closed.set(true)
}
