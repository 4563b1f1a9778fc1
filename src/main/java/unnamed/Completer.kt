package unnamed

import java.util.concurrent.atomic.AtomicInteger

// Kind 3 counts the messages a write actor has queued and not yet handled.
fun <R> Completer(kind: Int): Completer<R> = object : Completer<R> {
    private val count = AtomicInteger(0)

    override fun getRemaining() = count
}
