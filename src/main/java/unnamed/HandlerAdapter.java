package unnamed;

import java.nio.ByteBuffer;

/** Decodes a channel's message with its codec, hands it to the handler and encodes the handler's reply. */
public final class HandlerAdapter implements MessageBus.Handler {
    private final PluginHandler channel;
    private final IncomingHandler handler;

    public HandlerAdapter(PluginHandler channel, int kind, IncomingHandler handler, boolean unused) {
        this.channel = channel;
        this.handler = handler;
    }

    @Override
    public void onMessage(ByteBuffer message, MessageBus.Reply reply) {
        MessageEncoder codec = (MessageEncoder) channel.tertiary;
        handler.onMessage(codec.decode(message), value -> reply.reply(codec.encode(value)));
    }
}
