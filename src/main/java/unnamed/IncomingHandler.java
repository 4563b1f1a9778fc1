/*
 * Receives a decoded message and answers through the supplied reply callback.
 */
package unnamed;

public interface IncomingHandler {
    void onMessage(Object message, ReplyCallback reply);
}
