/*
 * Three variance constants; VarianceConverter maps them to TypeVariance by name.
 */
package unnamed;

public enum Variance {
    INVARIANT, IN_VARIANCE, OUT_VARIANCE
}
