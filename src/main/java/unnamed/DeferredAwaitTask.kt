/*
 * Runs one of three suspend tasks chosen by kind, and each task uses index differently: as a list
 * position, as a load key or as a notification id.
 */
package unnamed

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DeferredAwaitTask(
    private val kind: Int,
    private val index: Int,
    private val input: Any,
) {
    suspend fun run(): Any? = when (kind) {
        // awaits the list of deferreds, then the one at the index
        0 -> (input as Deferred<*>).await().let { outer ->
            val list = outer as List<*>
            // An index past the list's end yields null instead of throwing.
            if (index < list.size) (list[index] as Deferred<*>).await() else null
        }

        1 -> PreferenceStoreHolder.get(input as PreferenceStoreHolder)
            .loadAsync(index)
            .await()

        else -> {
            val session = input as SessionHolder
            withContext(Dispatchers.Main) { MainThreadWork.perform() }
            delay(200L)
            // Only a still-pending id is cancelled and removed, so repeating the call with the
            // same index does nothing.
            if (NotificationHelper.pendingIds.remove(index)) {
                val context = session.context()
                NotificationBuilder(context).cancel(index)
                ReminderStore.shared.remove(session.context(), index)
            }
            Unit
        }
    }
}
