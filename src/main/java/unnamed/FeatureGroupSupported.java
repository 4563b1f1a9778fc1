/*
 * Immutable holder of a single resolved feature group.
 */
package unnamed;

public final class FeatureGroupSupported {
    public final ResolvedFeatureGroup featureGroup;

    public FeatureGroupSupported(ResolvedFeatureGroup featureGroup) {
        this.featureGroup = featureGroup;
    }
}
