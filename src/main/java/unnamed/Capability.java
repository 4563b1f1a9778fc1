/*
 * Marker interface naming a capability type; it declares no members.
 */
package unnamed;

public interface Capability {}
