/*
 * The synchronized getValue runs compute once, and clearing it afterwards caches even a null
 * result. A compute that throws stays set and runs again on the next read.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** A value computed on first read. */
public final class LazyValue {
    private Function0 compute;
    private Object value;

    public LazyValue(CacheFactory cacheFactory, Function0 compute) {
        this.compute = compute;
    }

    public synchronized Object getValue() {
        if (compute != null) {
            value = compute.invoke();
            compute = null;
        }
        return value;
    }
}
