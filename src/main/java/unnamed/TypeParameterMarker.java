/*
 * Marker for type parameters that exposes only the variance each declares.
 */
package unnamed;

public interface TypeParameterMarker {
    Variance getVariance();
}
