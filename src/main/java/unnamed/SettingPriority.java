/*
 * An enum with a single constant, OPTIONAL, so values() holds one entry.
 */
package unnamed;

public enum SettingPriority {
    OPTIONAL
}
