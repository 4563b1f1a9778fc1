/*
 * A cold flow that, on each collect, wraps the downstream collector in a ForwardingCollector built
 * from its two cast arguments, then collects the upstream into it. Kind 0 expects a message list
 * and streamer handle and uses mode 0. Every other kind expects a request and chat handle and uses
 * mode 1.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class TransformingFlow(
    private val upstream: Flow<Any?>,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val kind: Int
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> {
                val observer = collector
                val msgListPtr = firstArg as MessageList
                val streamerPtr = secondArg as StreamerHandle
                val sink = ForwardingCollector(observer, msgListPtr, streamerPtr, 0)
                upstream.collect(sink)
            }
            else -> {
                val message = collector
                val ptr = firstArg as StreamRequest
                val chat = secondArg as ChatHandle
                val sink = ForwardingCollector(message, ptr, chat, 1)
                upstream.collect(sink)
            }
        }
    }
}
