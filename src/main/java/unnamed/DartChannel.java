/*
 * Links a named channel on a MessageBus in both directions through one shared MessageEncoder.
 * Incoming messages are decoded and handed to a handler together with a callback that encodes its
 * answer. Outgoing calls are encoded, and the reply is decoded into the caller's callback.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * A method channel on a MessageBus. A call travels as the list [method, arguments]; its answer as
 * [result] on success, [code, message, details] on error, and no message when not implemented.
 */
public class DartChannel {
    public final MessageBus messenger;
    public final String name;
    public final MessageEncoder codec = new MessageEncoder();

    public DartChannel(MessageBus messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(ChannelCallHandler handler) {
        // A null handler clears the bus handler for this name instead of wrapping it.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            CompletableCallback result = new CompletableCallback() {
                @Override
                public void success(Object value) {
                    reply.reply(codec.encode(Arrays.asList(value)));
                }

                @Override
                public void error(String code, String text, Object details) {
                    reply.reply(codec.encode(Arrays.asList(code, text, details)));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            // A decode failure or an exception thrown synchronously by the handler becomes an
            // error answer with code "error" and the exception's text.
            try {
                List call = (List) codec.decode(message);
                handler.handleCall(new ChannelDispatcher((String) call.get(0), call.get(1)), result);
            } catch (Exception e) {
                result.error("error", e.toString(), null);
            }
        });
    }

    public void invokeMethod(String method, Object arguments, CompletableCallback callback) {
        // With a null callback no reply handler is registered.
        messenger.send(name, codec.encode(Arrays.asList(method, arguments)), callback == null ? null : reply -> {
            List answer = (List) codec.decode(reply);
            // A null decoded reply means not implemented and a one-element list means success. Any
            // other list is read as code, message and details.
            if (answer == null) {
                callback.notImplemented();
            } else if (answer.size() == 1) {
                callback.success(answer.get(0));
            } else {
                callback.error((String) answer.get(0), (String) answer.get(1), answer.get(2));
            }
        });
    }
}
