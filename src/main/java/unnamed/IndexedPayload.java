/*
 * Pairs a Payload with an integer index passed to IndexedBase.
 */
package unnamed;

public final class IndexedPayload extends IndexedBase {
    public final Payload payload;

    public IndexedPayload(int index, Payload payload) {
        super(index);
        this.payload = payload;
    }
}
