/*
 * A RigidTypeMarker subinterface that declares nothing more.
 */
package unnamed;

public interface SimpleTypeMarker extends RigidTypeMarker {}
