/*
 * Wraps a raw feature list. toString prints the class name followed directly by the list, for
 * example ResolvedFeatureGroup[a, b].
 */
package unnamed;

import java.util.List;

public final class ResolvedFeatureGroup {
    public final List features;

    public ResolvedFeatureGroup(List features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "ResolvedFeatureGroup" + features;
    }
}
