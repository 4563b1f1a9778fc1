/*
 * Holds one immutable value of any type, set at construction.
 */
package unnamed;

public class Node {
    public final Object value;

    public Node(Object value) {
        this.value = value;
    }
}
