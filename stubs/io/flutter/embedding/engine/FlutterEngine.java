// Stand-in for the Flutter engine, a host that can't be had here: its messenger delivers each message to the handler set for its channel.
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import unnamed.MessageBus;

public class FlutterEngine implements MessageBus {
    private final Map<String, Handler> handlers = new HashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, Reply reply) {
        Handler handler = handlers.get(channel);
        Reply answer = reply != null ? reply : ignored -> { };
        if (handler == null) {
            answer.reply(null);
        } else {
            handler.onMessage(message, answer);
        }
    }

    @Override
    public void setMessageHandler(String channel, Handler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
