/*
 * Creates EncoderInstance objects only for encodings in a fixed supported set, handing each the
 * factory's shared buffer pool and options.
 */
package unnamed;

import java.util.Set;

public final class EncoderFactory implements EncoderProvider {
    public final BufferPool bufferPool;
    public final EncoderOptions options;
    public final Set supportedEncodings;

    public EncoderFactory(Set supportedEncodings, BufferPool pool, EncoderOptions encoderOptions) {
        this.supportedEncodings = supportedEncodings;
        this.bufferPool = pool;
        this.options = encoderOptions;
    }

    public final EncoderInstance create(String name, EncodingType encoding, EncoderConfig config) {
        // Membership uses the set's own contains, so equality of EncodingType decides support.
        if (this.supportedEncodings.contains(encoding)) {
            return new EncoderInstance(this.bufferPool, name, encoding, config, this.options);
        }
        // An unsupported encoding is logged with the full supported set and yields null, so
        // callers must handle a null result.
        LogHelper.warn("%s is not supported byt this factory. Supported encodings are: %s.", new Object[]{encoding, this.supportedEncodings});
        return null;
    }
}
