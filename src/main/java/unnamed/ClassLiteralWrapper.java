/*
 * A record holding one ClassLiteral, the form ClassLiteralConstant takes.
 */
package unnamed;

public record ClassLiteralWrapper(ClassLiteral literal) {
}
