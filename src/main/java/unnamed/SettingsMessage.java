/*
 * Protobuf-lite style message with one list field and a shared default instance that is registered
 * when the class loads. invokeMethod subtracts one from the operation code and returns a byte,
 * schema info, a new message, a builder or the default instance.
 */
package unnamed;

public final class SettingsMessage extends LiteMessage {
    private static final SettingsMessage DEFAULT_INSTANCE;
    private LiteList fields = LiteLists.EMPTY;

    static {
        // The default instance must exist before registration; invokeMethod also returns this same
        // object for operation 6 and uses it to seed each builder.
        SettingsMessage settingsMessage = new SettingsMessage();
        DEFAULT_INSTANCE = settingsMessage;
        LiteMessage.registerDefaultInstance(SettingsMessage.class, settingsMessage);
    }

    public SettingsMessage() {
    }

    @Override
    public final Object invokeMethod(int operation, LiteMessage message) {
        // Code 1 gives byte 1, 3 gives schema info, 4 a new message, 5 a builder, and 6 the
        // default instance; 2 and any other code give null.
        int method = operation - 1;
        if (method == 0) {
            return (byte) 1;
        }
        if (method == 2) {
            Object[] objects = {"", SettingEntry.TYPE};
            return new SchemaInfo(DEFAULT_INSTANCE, "", objects);
        }
        if (method == 3) {
            return new SettingsMessage();
        }
        if (method == 4) {
            return new SettingsMessageBuilder(DEFAULT_INSTANCE);
        }
        if (method != 5) {
            return null;
        }
        return DEFAULT_INSTANCE;
    }
}
