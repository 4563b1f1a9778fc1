/*
 * A StringTable of names, which NameResolution.name reads by index.
 */
package unnamed;

import java.util.List;

public final class NameTable extends StringTable {
    public NameTable(List<String> strings) {
        super(strings);
    }
}
