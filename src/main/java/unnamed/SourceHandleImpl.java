/*
 * An empty implementation of SourceHandle that adds no members.
 */
package unnamed;

public class SourceHandleImpl implements SourceHandle {}
