package unnamed;

/** A channel call handler under the name PluginHandler implements. */
public interface CallHandler extends ChannelCallHandler {
    void onMethodCall(ChannelDispatcher call, CompletableCallback result);

    @Override
    default void handleCall(ChannelDispatcher call, CompletableCallback result) {
        onMethodCall(call, result);
    }
}
