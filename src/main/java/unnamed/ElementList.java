/*
 * A read-only view over the array passed in; size and get read that array directly.
 */
package unnamed;

public class ElementList {
    private final Object[] elements;

    public ElementList(Object... elements) {
        this.elements = elements;
    }

    public int size() {
        return elements.length;
    }

    public Object get(int index) {
        return elements[index];
    }
}
