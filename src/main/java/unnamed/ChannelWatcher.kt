/*
 * Owns an unbounded channel and a Completer, and registers a completion handler on the scope's Job
 * so that it runs when that scope finishes. If the scope has no Job, no handler is registered.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

internal class ChannelWatcher<T, R>(
    val scope: CoroutineScope,
    priorMsg: PriorMessage,
    transform: Transformer<R, T>,
    val listener: ChannelListener
) {
    public val channel: Channel<T> = Channel(Channel.UNLIMITED)

    public val queue: Completer<R> = Completer(3)

    init {
        scope.coroutineContext[Job]?.invokeOnCompletion(ScopeCompletionHandler(priorMsg, 3, this, transform))
    }
}
