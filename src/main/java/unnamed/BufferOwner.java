/*
 * Marker type for whatever owns a released buffer; it declares no members.
 */
package unnamed;

public interface BufferOwner {}
