/*
 * Holds shared defaults: an OptionValue of zero and the OPTIONAL setting priority.
 */
package unnamed;

public abstract class DefaultSettings {

    public static final OptionValue defaultZero = OptionValues.of(0);

    public static final SettingPriority defaultMode = SettingPriority.OPTIONAL;

}
