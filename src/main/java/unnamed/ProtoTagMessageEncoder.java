/*
 * Exposes one shared Encoder instance whose class initializer builds seven ProtoTag registrations,
 * numbered 1 through 7, each with ProtoIntEncoding.DEFAULT. Its encode method never returns
 * normally: a null first argument ends in a NullPointerException and any other argument in a
 * ClassCastException.
 */
package unnamed;

public final class ProtoTagMessageEncoder implements Encoder {
    public static final ProtoTagMessageEncoder INSTANCE = new ProtoTagMessageEncoder();

    static {
        Class<ProtoTag> type = ProtoTag.class;
        ProtoIntEncoding level = ProtoIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type, new ProtoTagValue(1, level)));

        Class<ProtoTag> type1 = ProtoTag.class;
        ProtoIntEncoding level1 = ProtoIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type1, new ProtoTagValue(2, level1)));

        Class<ProtoTag> type2 = ProtoTag.class;
        ProtoIntEncoding level2 = ProtoIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type2, new ProtoTagValue(3, level2)));

        Class<ProtoTag> type3 = ProtoTag.class;
        ProtoIntEncoding level3 = ProtoIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type3, new ProtoTagValue(4, level3)));

        Class<ProtoTag> type4 = ProtoTag.class;
        ProtoIntEncoding level4 = ProtoIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type4, new ProtoTagValue(5, level4)));

        Class<ProtoTag> type5 = ProtoTag.class;
        ProtoIntEncoding level5 = ProtoIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type5, new ProtoTagValue(6, level5)));

        Class<ProtoTag> type6 = ProtoTag.class;
        ProtoIntEncoding level6 = ProtoIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type6, new ProtoTagValue(7, level6)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // With a null value, encoderContext is cast first, so a non-null one of another type
        // raises ClassCastException before throw null can raise NullPointerException.
        if (value == null) {
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
