/*
 * Receives one channel call and answers it through result.
 */
package unnamed;

public interface ChannelCallHandler {
    void handleCall(ChannelDispatcher call, CompletableCallback result);
}
