/*
 * compact returns an empty list for zero items and an immutable singleton for one. For two or more
 * it trims the same ArrayList and returns it, still mutable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListUtil {
    public static List compact(ArrayList list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                list.trimToSize();
                return list;
        }
    }
}
