/*
 * Wraps a compute function in a MemoizedFunction; both methods build the same wrapper.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class CacheFactory {
    public MemoizedFunction memoize(Function1 compute) {
        return new MemoizedFunction(compute);
    }

    public MemoizedFunction memoizeNullable(Function1 compute) {
        return new MemoizedFunction(compute);
    }
}
