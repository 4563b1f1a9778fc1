package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** An enum entry's proto by its name, or null. */
public final class LazyTask implements Function1<Object, Object> {
    private final PluginHandler index;

    public LazyTask(int kind, PluginHandler index, DeserializedClass owner) {
        this.index = index;
    }

    @Override
    public Object invoke(Object name) {
        return ((Map) index.primary).get(name);
    }
}
