/*
 * An Encoder subinterface that adds no methods of its own.
 */
package unnamed;

public interface ProtoEncoder extends Encoder {
}
