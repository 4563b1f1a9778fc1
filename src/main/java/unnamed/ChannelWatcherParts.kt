// The callbacks a ChannelWatcher is built with, and what runs when its scope ends.
package unnamed

typealias PriorMessage = (Throwable?) -> Unit
typealias Transformer<R, T> = (T, Throwable?) -> Unit
typealias ChannelListener = suspend (Any?) -> Unit

// Kind 3: tells onComplete, closes the channel, and hands each message left in it to transform.
internal class ScopeCompletionHandler<T, R>(
    private val onComplete: PriorMessage,
    kind: Int,
    private val watcher: ChannelWatcher<T, R>,
    private val transform: Transformer<R, T>,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        onComplete(cause)
        watcher.channel.close(cause)
        while (true) {
            val message = watcher.channel.tryReceive()
            if (!message.isSuccess) break
            transform(message.getOrThrow(), cause)
        }
    }
}
