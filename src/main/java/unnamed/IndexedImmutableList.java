/*
 * An abstract immutable list that passes its flags unchanged to ImmutableListBase.
 */
package unnamed;

public abstract class IndexedImmutableList extends ImmutableListBase {
    public IndexedImmutableList(int flags) {
        super(flags);
    }
}
