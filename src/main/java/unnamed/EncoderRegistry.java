/*
 * Singleton ValueEncoder whose static block registers six ProtoField descriptors, numbered 1 to 6
 * and all using IntEncoding.DEFAULT, through FieldProperties.
 */
package unnamed;

public final class EncoderRegistry extends FieldDescriptors implements ValueEncoder {
    public static final EncoderRegistry INSTANCE = new EncoderRegistry();

    @Override
    public final void encode(Object value, Object target) {
        // encode never returns normally: a null value ends in a NullPointerException from throw
        // null, and any other value ends in a ClassCastException.
        if (value == null) {
            EncoderContext context = (EncoderContext) target;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // The static block runs once at class initialization, after INSTANCE has been assigned,
        // since static initializers run in textual order.
        FieldProperties.register(FieldProperties.single(ProtoField.class, new ProtoFieldImpl(1, IntEncoding.DEFAULT)));
        FieldProperties.register(FieldProperties.single(ProtoField.class, new ProtoFieldImpl(2, IntEncoding.DEFAULT)));
        FieldProperties.register(FieldProperties.single(ProtoField.class, new ProtoFieldImpl(3, IntEncoding.DEFAULT)));
        FieldProperties.register(FieldProperties.single(ProtoField.class, new ProtoFieldImpl(4, IntEncoding.DEFAULT)));
        FieldProperties.register(FieldProperties.single(ProtoField.class, new ProtoFieldImpl(5, IntEncoding.DEFAULT)));
        FieldProperties.register(FieldProperties.single(ProtoField.class, new ProtoFieldImpl(6, IntEncoding.DEFAULT)));
    }
}
