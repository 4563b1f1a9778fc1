/*
 * Holds a class's name as an index, resolved through the StringTable that a ClassRecord pairs with
 * it, plus its raw enum entry list.
 */
package unnamed;

import java.util.List;

public final class ClassProto {
    public final int fqNameIndex;
    public final List enumEntries;

    public ClassProto(int fqNameIndex, List enumEntries) {
        this.fqNameIndex = fqNameIndex;
        this.enumEntries = enumEntries;
    }
}
