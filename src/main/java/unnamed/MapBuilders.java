/*
 * Builds an insertion-ordered map from pairs; a repeated key keeps its first slot but takes the
 * later value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilders {
    public static Map mapOf(CallbackPair[] pairs) {
        Map map = new LinkedHashMap(pairs.length);
        for (CallbackPair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
