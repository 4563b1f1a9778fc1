/*
 * A version as its number components, holding the varargs array itself rather than a copy.
 */
package unnamed;

public final class BinaryVersion {
    public final int[] numbers;

    public BinaryVersion(int... numbers) {
        this.numbers = numbers;
    }
}
