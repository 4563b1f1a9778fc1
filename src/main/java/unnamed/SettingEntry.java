/*
 * TYPE exposes this class's Class object as a static constant.
 */
package unnamed;

public final class SettingEntry {
    public static final Class<SettingEntry> TYPE = SettingEntry.class;
}
