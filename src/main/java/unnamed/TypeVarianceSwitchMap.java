/*
 * Builds, once at class load, an array indexed by TypeVariance ordinal holding 1, 2 or 3 for the
 * three listed constants and 0 for any other constant.
 */
package unnamed;

// Maps TypeVariance constants to switch indices.
public abstract class TypeVarianceSwitchMap {
    public static final int[] $SwitchMap$unnamed$TypeVariance;

    static {
        int[] indices = new int[TypeVariance.values().length];
        try {
            indices[TypeVariance.INVARIANT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indices[TypeVariance.IN_VARIANCE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indices[TypeVariance.OUT_VARIANCE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$TypeVariance = indices;
    }
}
