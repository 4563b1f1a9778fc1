/*
 * Singleton Encoder whose static block registers two LogEvent field tags, numbered 1 and 2 with
 * default priority, with EncoderRegistry on class load.
 */
package unnamed;

public final class TwoFieldEncoder implements Encoder {
    public static final TwoFieldEncoder INSTANCE = new TwoFieldEncoder();

    static {
        EncoderRegistry.register(EncoderRegistry.describe(LogEvent.class, new FieldTag(1, EventPriority.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.describe(LogEvent.class, new FieldTag(2, EventPriority.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        // Any non-null value fails the type check; a null one ends in a NullPointerException.
        if (value == null) {
            // The cast runs first, so a wrong context type throws ClassCastException.
            EncoderContext context = (EncoderContext) encoderContext;
            throw null;
        }
        throw new ClassCastException();
    }
}
