/*
 * A TypeMarker subinterface with no members, which SimpleTypeMarker extends.
 */
package unnamed;

public interface RigidTypeMarker extends TypeMarker {}
