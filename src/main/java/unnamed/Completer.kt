package unnamed

import java.util.concurrent.atomic.AtomicInteger

// Kind 3 counts the messages a write actor has queued and not yet handled.
interface Completer<R> {
    val remaining: AtomicInteger
}

fun <R> Completer(kind: Int): Completer<R> = object : Completer<R> {
    override val remaining = AtomicInteger(0)
}
