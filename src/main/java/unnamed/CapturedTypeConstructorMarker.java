/*
 * Marker for a type constructor that is also captured; it declares no members.
 */
package unnamed;

public interface CapturedTypeConstructorMarker extends TypeConstructorMarker {}
