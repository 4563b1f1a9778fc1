/*
 * A factory that gives a new OptionValue on each call, never a shared one.
 */
package unnamed;

public final class OptionValues {
    public static OptionValue of(int value) {
        return new OptionValue(value);
    }
}
