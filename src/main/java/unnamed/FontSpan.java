/*
 * A font family and an integer size, with the key names "family" and "size" as constants.
 */
package unnamed;

public final class FontSpan {
    public static final String KEY_FAMILY = "family", KEY_SIZE = "size";
    public final String family;
    public final int size;

    public FontSpan(String family, int size) {
        this.family = family;
        this.size = size;
    }
}
