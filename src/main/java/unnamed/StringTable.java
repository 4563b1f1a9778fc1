/*
 * Keeps a list of strings that NameResolution reads by index.
 */
package unnamed;

import java.util.List;

public class StringTable {
    public final List<String> strings;

    public StringTable(List<String> strings) {
        this.strings = strings;
    }
}
