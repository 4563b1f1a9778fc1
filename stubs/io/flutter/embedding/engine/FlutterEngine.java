// Stand-in for the Flutter engine, a host that can't be had here: its messenger has two ends, the app's and the Dart side's, each delivering what it sends to the handler the other end set for the channel; a background engine runs the Dart callback registered under a handle.
package io.flutter.embedding.engine;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import unnamed.MessageBus;

public class FlutterEngine implements MessageBus {
    /** The Dart side's callbacks by handle (what Dart's callback handles name); whoever plays Dart registers them. */
    public static final Map<Long, Consumer<FlutterEngine>> dartCallbacks = new ConcurrentHashMap<>();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** The other end of the messenger: on the app's engine, the Dart side's end (and on that one, the app's). */
    public final FlutterEngine dart;
    public boolean destroyed;

    public FlutterEngine() {
        dart = new FlutterEngine(this);
    }

    private FlutterEngine(FlutterEngine other) {
        dart = other;
    }

    public boolean executeDartCallback(long handle) {
        Consumer<FlutterEngine> callback = dartCallbacks.get(handle);
        if (callback != null) {
            callback.accept(dart);
        }
        return callback != null;
    }

    public void destroy() {
        handlers.clear();
        dart.handlers.clear();
        destroyed = dart.destroyed = true;
    }

    @Override
    public void send(String channel, ByteBuffer message, Reply reply) {
        Handler handler = dart.handlers.get(channel);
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
