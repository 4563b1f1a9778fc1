/*
 * Creates an encoder instance from a name, encoding type and config.
 */
package unnamed;

public interface EncoderProvider {
    EncoderInstance create(String name, EncodingType encoding, EncoderConfig config);
}
