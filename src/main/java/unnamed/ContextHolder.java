package unnamed;

import android.content.Context;

import kotlin.coroutines.CoroutineContext;

/** Holds the application context (static, set by the messaging service) or, per instance, a coroutine context. */
public final class ContextHolder {
    public static Context context;
    private final CoroutineContext coroutineContext;

    public ContextHolder(CoroutineContext coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    public CoroutineContext getContext() {
        return coroutineContext;
    }
}
