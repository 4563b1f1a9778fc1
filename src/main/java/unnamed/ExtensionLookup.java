/*
 * Finds the single Extension in a collection whose type equals the given ExtensionType, and
 * reports through ExtensionLogger when none or several match.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public abstract class ExtensionLookup {
    public static final Extension findExtension(Collection collection, ExtensionType type) {
        Extension extension = null;
        Iterator<Extension> iterator = collection.iterator();
        while (iterator.hasNext()) {
            Extension candidate = iterator.next();
            if (Intrinsics.areEqual(candidate.getType(), type)) {
                if (extension == null) {
                    extension = candidate;
                } else {
                    // A second match makes the result null at once, so a value comes back only
                    // when exactly one extension handles the type; for example, two matches report
                    // and return null without scanning the rest.
                    ExtensionLogger.report(type, "Multiple extensions handle the same extension type: ");
                    return null;
                }
            }
        }
        // Null here means nothing matched, because duplicates have already returned.
        if (extension == null) {
            ExtensionLogger.report(type, "No extensions handle the extension type: ");
        }
        return extension;
    }
}
