/*
 * Singleton ValueEncoder that builds a tag-1 field descriptor when the class loads and whose
 * encode method always ends in an exception.
 */
package unnamed;

public final class SingleFieldEncoder implements ValueEncoder {
    public static final SingleFieldEncoder INSTANCE = new SingleFieldEncoder();

    static {
        // Field descriptor carrying protobuf tag 1.
        Class<ProtoFieldTag> tagType = ProtoFieldTag.class;
        ProtoIntEncoding encoding = ProtoIntEncoding.DEFAULT;
        FieldDescriptors.descriptorOf(FieldDescriptors.propertiesOf(tagType, new ProtoFieldTagImpl(1, encoding)));
    }

    @Override
    public final void encode(Object value, Object target) {
        // With a null value the target is first cast to EncoderContext, so a wrong target type
        // surfaces as ClassCastException before the NullPointerException; a non-null value always
        // gets ClassCastException.
        if (value == null) {
            EncoderContext context = (EncoderContext) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
