package unnamed

import kotlinx.coroutines.CompletableDeferred

// Kind 12: settles the pending 3A requests when the submitted parameters finish, and drops them from the state.
class CompletionLambda(private val kind: Int, private val first: Any?, private val second: Any?) : (Throwable?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(error: Throwable?) {
        val pending = first as List<CompletableDeferred<Unit>>
        for (request in pending) {
            if (error == null) request.complete(Unit) else request.completeExceptionally(error)
        }
        val state = second as CameraControlState
        synchronized(state.lock) { state.pendingRequests.removeAll(pending) }
    }
}
