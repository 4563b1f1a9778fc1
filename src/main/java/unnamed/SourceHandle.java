/*
 * A marker interface with no members, which SourceHandleImpl implements.
 */
package unnamed;

public interface SourceHandle {}
