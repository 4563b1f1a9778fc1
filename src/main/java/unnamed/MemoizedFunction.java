package unnamed;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Computes each key's value once, null included, and answers it again for an equal key. */
public final class MemoizedFunction implements Function1<Object, Object> {
    private final Function1 compute;
    private final Map<Object, Object> values = new HashMap<>();

    public MemoizedFunction(Function1 compute) {
        this.compute = compute;
    }

    @Override
    public synchronized Object invoke(Object key) {
        if (!values.containsKey(key)) {
            values.put(key, compute.invoke(key));
        }
        return values.get(key);
    }
}
