/*
 * Marker for captured types, a kind of SimpleTypeMarker; it declares no members.
 */
package unnamed;

public interface CapturedTypeMarker extends SimpleTypeMarker {}
