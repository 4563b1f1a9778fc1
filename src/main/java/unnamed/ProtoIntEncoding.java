/*
 * An EventPriority subinterface that declares no members of its own.
 */
package unnamed;

public interface ProtoIntEncoding extends EventPriority {
}
