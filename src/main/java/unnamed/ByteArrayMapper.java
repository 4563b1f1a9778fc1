/*
 * Maps one value to another; the interface fixes no types.
 */
package unnamed;

public interface ByteArrayMapper {
    Object apply(Object value);
}
