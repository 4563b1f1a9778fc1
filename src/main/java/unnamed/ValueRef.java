/*
 * Mutable holder of one Object value; both constructors leave it null, and the int is not stored.
 */
package unnamed;

public final class ValueRef {
    public Object value;

    public ValueRef() {
    }

    public ValueRef(int kind) {
    }
}
