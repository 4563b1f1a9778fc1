/*
 * Marker subinterface of Encoder that adds no methods of its own.
 */
package unnamed;

public interface ValueEncoder extends Encoder {
}
