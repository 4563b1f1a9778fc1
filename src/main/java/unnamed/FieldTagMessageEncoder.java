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
        FieldIntEncoding level = FieldIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type, new FieldTagValue(1, level)));

        Class<FieldTag> type1 = FieldTag.class;
        FieldIntEncoding level1 = FieldIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type1, new FieldTagValue(2, level1)));

        Class<FieldTag> type2 = FieldTag.class;
        FieldIntEncoding level2 = FieldIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type2, new FieldTagValue(3, level2)));

        Class<FieldTag> type3 = FieldTag.class;
        FieldIntEncoding level3 = FieldIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type3, new FieldTagValue(4, level3)));

        Class<FieldTag> type4 = FieldTag.class;
        FieldIntEncoding level4 = FieldIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type4, new FieldTagValue(5, level4)));

        Class<FieldTag> type5 = FieldTag.class;
        FieldIntEncoding level5 = FieldIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type5, new FieldTagValue(6, level5)));

        Class<FieldTag> type6 = FieldTag.class;
        FieldIntEncoding level6 = FieldIntEncoding.DEFAULT;
        EncoderRegistry.build(EncoderRegistry.withFieldTag(type6, new FieldTagValue(7, level6)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // With a null obj, obj2 is cast first, so a non-null obj2 that is not an EncoderContext
        // raises ClassCastException before throw null can raise NullPointerException.
        if (obj == null) {
            EncoderContext context = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
