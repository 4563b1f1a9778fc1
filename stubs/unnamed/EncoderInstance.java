// Stand-in for the event transport an encoder factory makes: it keeps what it was made with.
package unnamed;

public record EncoderInstance(BufferPool pool, String name, EncodingType encoding, EncoderConfig config, EncoderOptions options) {
}
