/*
 * A LiteMessage.Builder that starts from the given default instance.
 */
package unnamed;

public final class SettingsMessageBuilder extends LiteMessage.Builder {
    public SettingsMessageBuilder(LiteMessage defaultInstance) {
        super(defaultInstance);
    }
}
