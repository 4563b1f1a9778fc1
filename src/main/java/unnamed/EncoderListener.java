/*
 * Callbacks for an output configuration, each encoded chunk, and encode failures.
 */
package unnamed;

public interface EncoderListener {
    void setListener(EncoderOutputConfig outputConfig);

    void onEncodedData(EncodedChunk chunk);

    void onEncodeError(EncodeFailure failure);
}
