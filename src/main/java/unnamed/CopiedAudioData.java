package unnamed;

/** A copy of an encoded chunk's bytes, kept after the chunk is closed. */
public final class CopiedAudioData {
    public final byte[] data;

    public CopiedAudioData(EncodedChunk chunk) {
        data = chunk.data.clone();
    }
}
