/*
 * Lite message type with one repeated entries field, which starts as a shared empty list. The
 * static block builds the default instance and registers it with LiteMessage before any use.
 * invokeMethod answers the base class's numbered requests with an initialized flag, schema info
 * naming WidgetStateEntry, a fresh instance, a builder or that default instance.
 */
package unnamed;

public final class WidgetStateMessage extends LiteMessage {
    private static final WidgetStateMessage DEFAULT_INSTANCE;
    /**
     * Each message starts with the shared empty list, not a list of its own.
     */
    private LiteList entries = LiteLists.EMPTY;

    static {
        WidgetStateMessage widgetStateMessage = new WidgetStateMessage();
        DEFAULT_INSTANCE = widgetStateMessage;
        LiteMessage.registerDefaultInstance(WidgetStateMessage.class, widgetStateMessage);
    }

    @Override
    public final Object invokeMethod(int operation, LiteMessage message) {
        Object newInstance;
        // Operations are numbered from 1, so operation 4 hits case 3 and returns a new empty
        // message; numbers outside 1 to 6 return null.
        switch (operation - 1) {
            case 0:
                // Reports the message as initialized, since it has no required fields to check.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Schema info pairs the default instance with the entry class WidgetStateEntry
                // used for the repeated field.
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", WidgetStateEntry.class});
            case 3:
                newInstance = new WidgetStateMessage();
                break;
            case 4:
                return new WidgetStateMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
        return newInstance;
    }
}
