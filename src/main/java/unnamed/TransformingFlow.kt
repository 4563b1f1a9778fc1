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
                val messageList = firstArg as MessageList
                val streamer = secondArg as StreamerHandle
                val sink = ForwardingCollector(collector, messageList, streamer, 0)
                upstream.collect(sink)
            }
            else -> {
                val request = firstArg as StreamRequest
                val chat = secondArg as ChatHandle
                val sink = ForwardingCollector(collector, request, chat, 1)
                upstream.collect(sink)
            }
        }
    }
}
