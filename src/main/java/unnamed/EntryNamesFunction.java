/*
 * Each invoke copies the keys of index.primary, cast to Map, into a new insertion-ordered set, so
 * later map changes don't alter returned sets.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/** The names of an enum's entries. */
public final class EntryNamesFunction implements Function0<Object> {
    private final PluginHandler index;

    public EntryNamesFunction(PluginHandler index, int kind) {
        this.index = index;
    }

    @Override
    public Object invoke() {
        return new LinkedHashSet(((Map) index.primary).keySet());
    }
}
