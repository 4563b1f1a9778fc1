/*
 * Mutable holder for a nesting depth, a closed flag and a start–end range.
 */
package unnamed;

public final class ParseState {
    public int depth;
    public boolean isClosed;
    public int start;
    public int end;
}
