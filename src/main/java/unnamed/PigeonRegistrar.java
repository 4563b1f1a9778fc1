/*
 * Hands out one PigeonMessageCodec that is built once per registrar and then reused.
 */
package unnamed;

public class PigeonRegistrar {
    private final MessageEncoder codec = new PigeonMessageCodec(0);

    public MessageEncoder getCodec() {
        return codec;
    }
}
