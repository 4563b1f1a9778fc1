package unnamed;

public final class EncoderRegistry extends FieldDescriptors implements ValueEncoder {
    public static final EncoderRegistry INSTANCE = new EncoderRegistry();

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncoderContext encoderContext = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<ProtoField> cls = ProtoField.class;
        ProtoFieldImpl field = new ProtoFieldImpl(1, IntEncoding.DEFAULT);
        FieldProperties.register(FieldProperties.single(cls, field));
        Class<ProtoField> cls2 = ProtoField.class;
        ProtoFieldImpl field2 = new ProtoFieldImpl(2, IntEncoding.DEFAULT);
        FieldProperties.register(FieldProperties.single(cls2, field2));
        Class<ProtoField> cls3 = ProtoField.class;
        ProtoFieldImpl field3 = new ProtoFieldImpl(3, IntEncoding.DEFAULT);
        FieldProperties.register(FieldProperties.single(cls3, field3));
        Class<ProtoField> cls4 = ProtoField.class;
        ProtoFieldImpl field4 = new ProtoFieldImpl(4, IntEncoding.DEFAULT);
        FieldProperties.register(FieldProperties.single(cls4, field4));
        Class<ProtoField> cls5 = ProtoField.class;
        ProtoFieldImpl field5 = new ProtoFieldImpl(5, IntEncoding.DEFAULT);
        FieldProperties.register(FieldProperties.single(cls5, field5));
        Class<ProtoField> cls6 = ProtoField.class;
        ProtoFieldImpl field6 = new ProtoFieldImpl(6, IntEncoding.DEFAULT);
        FieldProperties.register(FieldProperties.single(cls6, field6));
    }
}
