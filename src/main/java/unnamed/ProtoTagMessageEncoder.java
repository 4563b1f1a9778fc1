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
        ProtoIntEncoding encoding = ProtoIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type, new ProtoTagValue(1, encoding)));
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type, new ProtoTagValue(2, encoding)));
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type, new ProtoTagValue(3, encoding)));
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type, new ProtoTagValue(4, encoding)));
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type, new ProtoTagValue(5, encoding)));
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type, new ProtoTagValue(6, encoding)));
        EncoderRegistry.build(EncoderRegistry.withProtoTag(type, new ProtoTagValue(7, encoding)));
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
