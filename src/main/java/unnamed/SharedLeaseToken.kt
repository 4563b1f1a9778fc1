/*
 * Each lease counts against its owner's leaseCount. Releasing it flips a one-shot gate, then takes
 * the owner's lock to decrement the count. If the count reaches zero while the owner is not
 * closing, it launches a new job in the owner's scope and stores it in the owner's job field.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Аренда ресурса, которым управляет [LeaseOwner].
 * Освобождение последней аренды запускает задачу владельца.
 */
class SharedLeaseToken(val owner: LeaseOwner) : ReferenceLease {
    /**
     * Атомарный флаг, обеспечивающий однократное освобождение аренды.
     */
    val gate = AtomicFlags.create(false)

    /**
     * Свойство `isHeld` позволяет проверить, удерживается ли текущий ресурс.
     * @return `true`, если ресурс удерживается, и `false`, если нет.
     */
    override val isHeld: Boolean
        get() {
            return !gate.isSet
        }

    /**
     * Освобождает аренду; возвращает `false`, если она уже была освобождена.
     */
    @Suppress("UNCHECKED_CAST")
    override fun release(): Boolean {
        // trySet succeeds only once, so a repeated release returns false and never decrements the
        // count a second time.
        if (!gate.trySet()) {
            return false
        }
        // Holding the owner's lock keeps the decrement and the zero check together, so a release
        // on the same lock cannot slip between them.
        synchronized(this.owner.lock) {
            val leaseOwner = this.owner
            leaseOwner.leaseCount--
            if (this.owner.leaseCount == 0 && !this.owner.isClosing) {
                val providerScope = this.owner.scope
                this.owner.job = providerScope.launch(
                    block = BlockingBody(this.owner, null, 21) as suspend CoroutineScope.() -> Unit
                )
            }
        }
        return true
    }
}
