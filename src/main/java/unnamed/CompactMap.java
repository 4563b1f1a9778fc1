/*
 * Adds nothing to CompactImmutableMap; it takes the same alternating keys and values.
 */
package unnamed;

public class CompactMap extends CompactImmutableMap {
    public CompactMap(Object... keysAndValues) {
        super(keysAndValues);
    }
}
