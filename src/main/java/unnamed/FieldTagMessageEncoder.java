/*
 * Exposes one shared Encoder instance whose class initializer builds seven FieldTag registrations,
 * numbered 1 through 7, each with FieldIntEncoding.DEFAULT. Its encode method never returns
 * normally: a null first argument ends in a NullPointerException and any other argument in a
 * ClassCastException.
 */
package unnamed;

public final class FieldTagMessageEncoder implements Encoder {
    public static final FieldTagMessageEncoder INSTANCE = new FieldTagMessageEncoder();

    static {
        Class<FieldTag> type = FieldTag.class;
        FieldIntEncoding encoding = FieldIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type, new FieldTagValue(1, encoding)));
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type, new FieldTagValue(2, encoding)));
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type, new FieldTagValue(3, encoding)));
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type, new FieldTagValue(4, encoding)));
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type, new FieldTagValue(5, encoding)));
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type, new FieldTagValue(6, encoding)));
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type, new FieldTagValue(7, encoding)));
    }

    @Override
    public final void encode(Object value, Object target) {
        // With a null value, target is cast first, so a non-null target that is not an
        // EncoderContext raises ClassCastException before throw null can raise
        // NullPointerException.
        if (value == null) {
            EncoderContext context = (EncoderContext) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
