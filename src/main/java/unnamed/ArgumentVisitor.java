/*
 * A visitor whose finish call ends the collection of one argument.
 */
package unnamed;

public interface ArgumentVisitor {
    void finish();
}
