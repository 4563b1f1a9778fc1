/*
 * Registers two Event encoders, told apart only by the numbers 1 and 2, when the class first
 * loads, and offers an encode method that always throws.
 */
package unnamed;

public final class EncoderRegistrar implements ProtoEncoder {
    public static final EncoderRegistrar INSTANCE;

    static {
        INSTANCE = new EncoderRegistrar();
        // Registration runs once, in the static initialiser, before INSTANCE can be used.
        EncoderRegistry.register(EncoderRegistry.propertyMap(Event.class, new EventEncoder(1, Strategy.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.propertyMap(Event.class, new EventEncoder(2, Strategy.DEFAULT)));
    }

    @Override // unnamed.ProtoEncoder
    public final void encode(Object value, Object target) {
        // no instance of the encoded type can be written
        if (value == null) {
            EncoderContext context = (EncoderContext) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
