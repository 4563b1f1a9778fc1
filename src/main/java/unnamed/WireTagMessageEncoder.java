/*
 * Exposes one shared Encoder instance whose class initializer builds four WireTag registrations,
 * numbered 1 through 4, each with WireIntEncoding.DEFAULT. Its encode method never returns
 * normally.
 */
package unnamed;

public final class WireTagMessageEncoder implements Encoder {
    public static final WireTagMessageEncoder INSTANCE = new WireTagMessageEncoder();

    static {
        Class<WireTag> type = WireTag.class;
        WireIntEncoding encoding = WireIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withWireTag(type, new WireTagValue(1, encoding)));
        EncoderRegistry.build(EncoderRegistry.withWireTag(type, new WireTagValue(2, encoding)));
        EncoderRegistry.build(EncoderRegistry.withWireTag(type, new WireTagValue(3, encoding)));
        EncoderRegistry.build(EncoderRegistry.withWireTag(type, new WireTagValue(4, encoding)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // A null value ends in NullPointerException, after encoderContext is cast to
        // EncoderContext. Any other value ends in ClassCastException.
        if (value == null) {
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
