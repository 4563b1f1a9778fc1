/*
 * Singleton Encoder whose static block registers three LogEvent field tags, numbered 1 to 3 with
 * default priority, with EncoderRegistry when the class loads.
 */
package unnamed;

public final class ThreeFieldEncoder implements Encoder {
    public static final ThreeFieldEncoder INSTANCE = new ThreeFieldEncoder();

    static {
        // Runs once at class initialization, after INSTANCE is created, since that field appears
        // earlier in the source.
        // Field descriptors carrying protobuf tags 1, 2 and 3.
        Class<SecondaryProtoTag> firstType = SecondaryProtoTag.class;
        SecondaryIntEncoding firstEncoding = SecondaryIntEncoding.DEFAULT;
        FieldDescriptors.descriptorOf(FieldDescriptors.propertiesFor(firstType, new SecondaryProtoTagImpl(1, firstEncoding)));
        Class<SecondaryProtoTag> secondType = SecondaryProtoTag.class;
        SecondaryIntEncoding secondEncoding = SecondaryIntEncoding.DEFAULT;
        FieldDescriptors.descriptorOf(FieldDescriptors.propertiesFor(secondType, new SecondaryProtoTagImpl(2, secondEncoding)));
        Class<SecondaryProtoTag> thirdType = SecondaryProtoTag.class;
        SecondaryIntEncoding thirdEncoding = SecondaryIntEncoding.DEFAULT;
        FieldDescriptors.descriptorOf(FieldDescriptors.propertiesFor(thirdType, new SecondaryProtoTagImpl(3, thirdEncoding)));
        EncoderRegistry.register(EncoderRegistry.describe(LogEvent.class, new FieldTag(1, EventPriority.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.describe(LogEvent.class, new FieldTag(2, EventPriority.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.describe(LogEvent.class, new FieldTag(3, EventPriority.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Any non-null value fails the type check; a null one ends in a NullPointerException.
        if (value == null) {
            // The context is cast before throwing, so a null value with a non-EncoderContext
            // argument fails with ClassCastException instead.
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
