/*
 * A class's proto together with the string table, version and source it came from.
 */
package unnamed;

public record ClassRecord(StringTable strings, ClassProto proto, BinaryVersion version, SourceInfo source) {
}
