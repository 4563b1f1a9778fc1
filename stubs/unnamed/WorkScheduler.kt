// Stand-in for the work scheduler (WorkManager's role): keeps work items by tag, runs each one's work on a background thread unless it is cancelled first, drops each item once its work has returned (finished), queries and cancels the unfinished ones.
package unnamed

import android.content.Context
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future
import kotlin.concurrent.thread

class WorkScheduler private constructor() {
    class WorkItem(val id: UUID, val tags: Set<String>) {
        @Volatile
        var cancelled = false
    }

    class Operation(val result: Any)

    private val items = CopyOnWriteArrayList<WorkItem>()

    fun enqueue(tags: Set<String>, work: (WorkItem) -> Unit) = WorkItem(UUID.randomUUID(), tags).also { item ->
        items.add(item)
        thread(isDaemon = true) {
            try {
                if (!item.cancelled) work(item)
            } finally {
                items.remove(item)
            }
        }
    }

    fun queryByTag(tag: String) = OperationResult(CompletableFuture.completedFuture(items.filter { tag in it.tags && !it.cancelled }))

    fun cancelByTag(tag: String): Operation {
        items.filter { tag in it.tags }.forEach { it.cancelled = true }
        return Operation(OperationResult(CompletableFuture.completedFuture(null)))
    }

    companion object {
        private val schedulers = ConcurrentHashMap<Context, WorkScheduler>()

        fun forContext(context: Context): WorkScheduler = schedulers.getOrPut(context.applicationContext ?: context) { WorkScheduler() }
    }
}

class OperationResult(val future: Future<*>)
