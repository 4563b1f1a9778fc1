/*
 * Empty marker interface for type constructors; it declares no members.
 */
package unnamed;

public interface TypeConstructorMarker {}
