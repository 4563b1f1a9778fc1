package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Base of the lite messages: their default instances by class, and the hook that answers an
// operation (1 initialized flag, 2 set it, 3 schema info, 4 new instance, 5 builder, 6 default
// instance, 7 parser).
public abstract class LiteMessage {
    static final Map<Class<?>, LiteMessage> DEFAULTS = new ConcurrentHashMap<>();

    protected static void registerDefaultInstance(Class<?> type, LiteMessage instance) {
        DEFAULTS.put(type, instance);
    }

    public abstract Object invokeMethod(int operation, LiteMessage message);

    // A builder over a new instance of the message it is given the default of.
    public static class Builder {
        public final LiteMessage instance;

        public Builder(LiteMessage defaultInstance) {
            this.instance = (LiteMessage) defaultInstance.invokeMethod(4, null);
        }
    }
}
