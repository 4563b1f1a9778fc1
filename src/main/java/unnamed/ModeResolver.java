package unnamed;

import java.util.Map;

/** Resolves an operating-mode id to its session mode: a standard mode first, else a custom one. */
public class ModeResolver {
    public Object resolve(int id, OperatingMode mode, boolean highSpeed, RequestContext context, Object extra,
            Map standardModes, Map customModes) {
        return standardModes.containsKey(id) ? standardModes.get(id) : customModes.get(id);
    }
}
