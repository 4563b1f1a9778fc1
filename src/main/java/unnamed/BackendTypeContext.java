/*
 * Answers whether a given type constructor is an inline class.
 */
package unnamed;

public interface BackendTypeContext {
    boolean isInlineClass(TypeConstructorMarker constructor);
}
