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
        WireIntEncoding level = WireIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withWireTag(type, new WireTagValue(1, level)));

        Class<WireTag> type1 = WireTag.class;
        WireIntEncoding level1 = WireIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withWireTag(type1, new WireTagValue(2, level1)));

        Class<WireTag> type2 = WireTag.class;
        WireIntEncoding level2 = WireIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withWireTag(type2, new WireTagValue(3, level2)));

        Class<WireTag> type3 = WireTag.class;
        WireIntEncoding level3 = WireIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withWireTag(type3, new WireTagValue(4, level3)));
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
