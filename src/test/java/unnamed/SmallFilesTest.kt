/*
 * Plain JUnit tests for small types: DeletionItem's equality, hash and text form, AppException's
 * cause handling, a raw mutex lock function, ContextRunner, ForwardingFlow, SessionBinder, some
 * declared defaults, and ScheduledTask. Functions that take the continuation as a plain argument
 * are called through suspendCoroutineUninterceptedOrReturn. It passes in the current continuation
 * and accepts either an immediate result or the suspended marker.
 */
package unnamed

import java.io.IOException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test

class SmallFilesTest {
    @Test
    fun deletionItemAndAppException() {
        val item = DeletionItem(3L, 5000L, "task")
        assertEquals(DeletionItem(3L, 5000L, "task"), item)
        assertNotEquals(DeletionItem(5000L, 3L, "task"), item)
        // The hash folds taskId, then generation, then deleteAtMillis, each step multiplying by
        // 31. This follows the order toString prints, not the constructor's order.
        assertEquals(("task".hashCode() * 31 + 3L.hashCode()) * 31 + 5000L.hashCode(), item.hashCode())
        assertEquals("DeletionItem(taskId=task, generation=3, deleteAtMillis=5000)", item.toString())

        val cause = IOException("disk")
        val error = AppException("failed", cause)
        assertEquals("failed", error.message)
        assertSame(cause, error.cause)
        assertSame(cause, AppException(cause).cause)
    }

    /**
     * Returns Unit when the mutex is taken at once; otherwise it suspends until the lock is handed
     * over.
     */
    private suspend fun lock(mutex: Mutex): Any? =
        suspendCoroutineUninterceptedOrReturn { LockWithoutOwnerFunction.INSTANCE.invoke(mutex, it) }

    @Test
    fun lockWithoutOwnerTakesOrWaitsForTheMutex() = runBlocking {
        val mutex = Mutex()
        assertSame(Unit, lock(mutex))
        assertTrue(mutex.isLocked)
        val second = async { lock(mutex) }
        // yield lets the second coroutine run until it suspends on the held mutex.
        yield()
        assertFalse(second.isCompleted)
        // Unlocking passes the lock straight to the waiter, so the mutex is still locked after the
        // waiter resumes.
        mutex.unlock()
        assertSame(Unit, second.await())
        assertTrue(mutex.isLocked)
    }

    @Test
    fun runWithRunsTheBlockThroughItsHost() = runBlocking {
        val host = ContextHost()
        // delay(1) forces a real suspension, so the result arrives by resumption. The expected
        // list shows that the block receives the host as its argument.
        val block: suspend (Any?) -> Any? = { delay(1); listOf("ran", it) }
        @Suppress("UNCHECKED_CAST")
        val result = suspendCoroutineUninterceptedOrReturn<Any?> {
            ContextRunner.runWith(host, block as Function2<Any?, Any?, Any?>, it)
        }
        assertEquals(listOf("ran", host), result)
    }

    @Test
    fun collectResumesAfterSuspendingAndPassesFailuresOn() = runBlocking {
        val got = mutableListOf<Any?>()
        // The delay between the two emits makes collection suspend and resume partway through the
        // flow.
        ForwardingFlow(flow { emit(1); delay(1); emit(2) }).collect { got.add(it) }
        assertEquals(listOf(1, 2), got)
        // A failure thrown after a suspension still reaches the caller of collect.
        val failure = runCatching { ForwardingFlow(flow<Int> { delay(1); throw IOException("gone") }).collect {} }
        assertEquals("gone", failure.exceptionOrNull()?.message)
    }

    @Test
    fun sessionBinderHandsTheSessionToItsHolder() {
        val holder = SessionHolder(null)
        val session = SessionHandle()
        SessionBinder(holder).setSession(session)
        assertSame(session, holder.session)
    }

    @Test
    fun declarationsHoldWhatTheyDeclare() {
        assertEquals(0, DefaultSettings.defaultZero.value)
        assertSame(SettingPriority.OPTIONAL, DefaultSettings.defaultMode)
        assertEquals(4, IndexedPayload(4, Payload(ByteArray(0))).index)
    }

    @Test
    fun scheduledTaskRunsAfterItsDelayAndCompletesWithTheResultOrFailure() {
        val runner = TaskRunner(java.util.concurrent.Executors.newSingleThreadExecutor(),
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor())
        val unit = java.util.concurrent.TimeUnit.MILLISECONDS
        val ran = ResultCompleter()
        val start = System.nanoTime()
        ScheduledTask(runner, Runnable { }, 50, unit, 0).schedule(ran)
        assertNull(ran.get(5, java.util.concurrent.TimeUnit.SECONDS))
        // 50 ms is 50_000_000 ns; the task must not run before its delay has passed.
        assertTrue(System.nanoTime() - start >= 50_000_000)
        val called = ResultCompleter()
        // A Callable's value completes the completer with that value, whereas the Runnable above
        // completes it with null.
        ScheduledTask(runner, java.util.concurrent.Callable { 42 }, 10, unit, 1).schedule(called)
        assertEquals(42, called.get(5, java.util.concurrent.TimeUnit.SECONDS))
        val failed = ResultCompleter()
        ScheduledTask(runner, Runnable { throw IOException("late") }, 10, unit, 0).schedule(failed)
        val error = assertThrows(java.util.concurrent.ExecutionException::class.java) { failed.get(5, java.util.concurrent.TimeUnit.SECONDS) }
        // The Runnable's exception arrives as the cause of the ExecutionException.
        assertEquals("late", error.cause!!.message)
    }
}
