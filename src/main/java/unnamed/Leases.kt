package unnamed

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface ReferenceLease {
    val isHeld: Boolean

    fun release(): Boolean
}

class AtomicFlags private constructor(initial: Boolean) : AtomicBoolean(initial) {
    val isSet get() = get()

    fun trySet() = compareAndSet(false, true)

    companion object {
        @JvmStatic
        fun create(initial: Boolean) = AtomicFlags(initial)
    }
}

// Hands out leases on a shared resource; when the last one is released it runs onIdle in its scope.
class LeaseOwner(@JvmField val scope: CoroutineScope, @JvmField val onIdle: suspend () -> Unit) {
    @JvmField val lock = Any()
    @JvmField var leaseCount = 0
    @JvmField var isClosing = false
    @JvmField var job: Job? = null

    fun acquire(): ReferenceLease = synchronized(lock) {
        leaseCount++
        SharedLeaseToken(this)
    }
}

// The owner's job after its last lease: kind 21 runs its idle clean-up.
class BlockingBody(private val owner: LeaseOwner, continuation: Any?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = owner.onIdle()
}
