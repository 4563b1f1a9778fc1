package unnamed;

/** The result of one method call; reply and replyNotImplemented are the same answers under the names some callers use. */
public interface CompletableCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();

    default void reply(Object result) {
        success(result);
    }

    default void replyNotImplemented() {
        notImplemented();
    }
}
