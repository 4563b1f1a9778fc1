package unnamed;

import java.nio.ByteBuffer;

/** Decodes a reply with the channel's codec and passes it on. */
public final class ReplyAdapter implements MessageBus.Reply {
    private final PluginHandler channel;
    private final ReplyCallback callback;

    public ReplyAdapter(int kind, PluginHandler channel, ReplyCallback callback) {
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void reply(ByteBuffer reply) {
        callback.reply(((MessageEncoder) channel.tertiary).decode(reply));
    }
}
