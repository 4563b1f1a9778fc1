/*
 * Holds one shared LiteList instance, created empty, under the name EMPTY.
 */
package unnamed;

public final class LiteLists {
    public static final LiteList EMPTY = new LiteList();
}
