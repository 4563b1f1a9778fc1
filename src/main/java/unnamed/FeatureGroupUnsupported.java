/*
 * An empty final class carrying no data.
 */
package unnamed;

public final class FeatureGroupUnsupported {}
