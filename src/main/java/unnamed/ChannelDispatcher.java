/*
 * lookupValue treats the arguments as a Map. It returns null when there are no arguments, and a
 * non-Map value throws ClassCastException.
 */
package unnamed;

import java.util.Map;

/** One method call: its name and its arguments. */
public final class ChannelDispatcher {
    public final String method;
    public final Object args;

    public ChannelDispatcher(String method, Object args) {
        this.method = method;
        this.args = args;
    }

    public Object getArguments() {
        return args;
    }

    public Object lookupValue(String key) {
        return args == null ? null : ((Map) args).get(key);
    }
}
