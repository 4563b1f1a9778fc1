package unnamed;

import java.nio.ByteBuffer;

/** Carries binary messages between the app and the Dart side, by channel name. */
public interface MessageBus {
    void send(String channel, ByteBuffer message, Reply reply);

    void setMessageHandler(String channel, Handler handler);

    default void setMessageHandlerOnQueue(String channel, Handler handler, TaskQueueRef queue) {
        setMessageHandler(channel, handler == null ? null : (message, reply) -> queue.execute(() -> handler.onMessage(message, reply)));
    }

    interface Handler {
        void onMessage(ByteBuffer message, Reply reply);
    }

    interface Reply {
        void reply(ByteBuffer reply);
    }
}
