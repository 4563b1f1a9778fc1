package unnamed;

/** Delivers an outcome to a call's result: kind 17 a value, kind 18 a throwable. */
public final class CallbackMessage implements Runnable {
    private final int kind;
    private final CompletableCallback callback;
    private final Object value;

    public CallbackMessage(int kind, CompletableCallback callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 17) {
            callback.success(value);
        } else {
            callback.error("error", value.toString(), null);
        }
    }
}
