/*
 * An EventPriority subinterface that adds no members.
 */
package unnamed;

public interface Strategy extends EventPriority {
}
