/*
 * Single-method contract receiving a value and a context object.
 */
package unnamed;

public interface Encoder {
    void encode(Object value, Object context);
}
