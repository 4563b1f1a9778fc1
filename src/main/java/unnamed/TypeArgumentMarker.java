/*
 * Empty marker interface; a type implements it only to be tagged.
 */
package unnamed;

public interface TypeArgumentMarker {}
