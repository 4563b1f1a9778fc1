/*
 * A class literal: its class and how many array dimensions wrap it.
 */
package unnamed;

public record ClassLiteral(ClassIdentifier classId, int arrayDimensions) {
}
