package unnamed;

/** The codec of the pigeon channels: the standard one. */
public class PigeonMessageCodec extends MessageEncoder {
    public PigeonMessageCodec(int kind) {
    }
}
