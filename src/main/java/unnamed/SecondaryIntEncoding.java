/*
 * An EventPriority subinterface that declares no members.
 */
package unnamed;

public interface SecondaryIntEncoding extends EventPriority {
}
