package unnamed;

public final class ThreeFieldEncoder implements ValueEncoder {
    public static final ThreeFieldEncoder INSTANCE = new ThreeFieldEncoder();

    static {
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
    }

    @Override
    public final void encode(Object value, Object target) {
        if (value == null) {
            EncoderContext context = (EncoderContext) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
