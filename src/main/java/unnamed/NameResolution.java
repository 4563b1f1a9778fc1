/*
 * Wraps the string at a table index as a ClassIdentifier or a SimpleName. An index out of range
 * makes List.get throw.
 */
package unnamed;

public final class NameResolution {
    public static ClassIdentifier classId(StringTable strings, int index) {
        return new ClassIdentifier(strings.strings.get(index));
    }

    public static SimpleName name(NameTable names, int index) {
        return new SimpleName(names.strings.get(index));
    }
}
