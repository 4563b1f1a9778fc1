/*
 * The inner Keys class pairs two arbitrary key objects, and the outer class holds one Keys. Every
 * field is final, so the values are fixed once built.
 */
package unnamed;

// An item with its two keys, wrapped.
public class ItemWrapper {
    public final Keys item;

    public ItemWrapper(Keys item) {
        this.item = item;
    }

    public static class Keys {
        public final Object firstKey;
        public final Object secondKey;

        public Keys(Object firstKey, Object secondKey) {
            this.firstKey = firstKey;
            this.secondKey = secondKey;
        }
    }
}
