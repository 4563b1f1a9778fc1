// Stand-in for the Flutter engine, a host that can't be had here: its messenger delivers each message to the handler set for its channel; a background engine runs the Dart callback registered under a handle.
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import unnamed.MessageBus;

public class FlutterEngine implements MessageBus {
    /** The Dart side's callbacks by handle (what Dart's callback handles name); whoever plays Dart registers them. */
    public static final Map<Long, Consumer<FlutterEngine>> dartCallbacks = new ConcurrentHashMap<>();

    private final Map<String, Handler> handlers = new HashMap<>();
    public boolean destroyed;

    public boolean executeDartCallback(long handle) {
        Consumer<FlutterEngine> callback = dartCallbacks.get(handle);
        if (callback != null) {
            callback.accept(this);
        }
        return callback != null;
    }

    public void destroy() {
        handlers.clear();
        destroyed = true;
    }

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
