/*
 * Base class carrying one immutable int index set at construction.
 */
package unnamed;

public class IndexedBase {
    public final int index;

    public IndexedBase(int index) {
        this.index = index;
    }
}
