/*
 * An immutable pair of an arbitrary key object and an arbitrary value object.
 */
package unnamed;

public class KeyValuePair {
    public final Object key;
    public final Object value;

    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
