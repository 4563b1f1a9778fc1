/*
 * LiteMessage builder started from the default instance it passes to the superclass.
 */
package unnamed;

public final class WidgetStateMessageBuilder extends LiteMessage.Builder {
    public WidgetStateMessageBuilder(LiteMessage defaultInstance) {
        super(defaultInstance);
    }
}
