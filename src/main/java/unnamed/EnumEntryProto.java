/*
 * Holds a single immutable int, nameIndex, set at construction.
 */
package unnamed;

public final class EnumEntryProto {
    public final int nameIndex;

    public EnumEntryProto(int nameIndex) {
        this.nameIndex = nameIndex;
    }
}
