// Stand-in for an encoder's output buffer: its bytes, and whether it was given back.
package unnamed;

public final class EncodedChunk {
    public final byte[] data;
    public boolean closed;

    public EncodedChunk(byte[] data) {
        this.data = data;
    }

    public void close() {
        closed = true;
    }
}
