/*
 * Converts a Variance to the TypeVariance constant of the same name.
 */
package unnamed;

public final class VarianceConverter {
    public static TypeVariance convert(Variance variance) {
        return TypeVariance.valueOf(variance.name());
    }
}
