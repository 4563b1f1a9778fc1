/*
 * Marker subinterface of EventPriority that declares nothing of its own.
 */
package unnamed;

public interface WireIntEncoding extends EventPriority {
}
