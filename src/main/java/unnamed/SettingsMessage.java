package unnamed;

public final class SettingsMessage extends LiteMessage {
    private static final SettingsMessage DEFAULT_INSTANCE;
    private LiteList fields = LiteLists.EMPTY;

    static {
        SettingsMessage settingsMessage = new SettingsMessage();
        DEFAULT_INSTANCE = settingsMessage;
        LiteMessage.registerDefaultInstance(SettingsMessage.class, settingsMessage);
    }

    public SettingsMessage() {
    }

    @Override
    public final Object invokeMethod(int i, LiteMessage message) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            Object[] objArr = {"", SettingEntry.TYPE};
            SettingsMessage settingsMessage = DEFAULT_INSTANCE;
            return new SchemaInfo(settingsMessage, "", objArr);
        }
        if (i2 == 3) {
            return new SettingsMessage();
        }
        if (i2 == 4) {
            return new SettingsMessageBuilder(DEFAULT_INSTANCE);
        }
        if (i2 != 5) {
            return null;
        }
        return DEFAULT_INSTANCE;
    }
}
