/*
 * Holds one integer option value, fixed once constructed.
 */
package unnamed;

public final class OptionValue {
    public final int value;

    public OptionValue(int value) {
        this.value = value;
    }
}
