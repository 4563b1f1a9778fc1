/*
 * Abstract media loadable that adds a start/end range, an output target and per-sample sizes to
 * the fields it hands to MediaLoadable.
 */
package unnamed;

import com.google.common.base.Preconditions;

public abstract class IndexedMediaChunk extends MediaLoadable {
    public ChunkOutput output;
    /**
     * Stays null until assigned elsewhere; getTheLargestSampleSize fails until then.
     */
    public int[] sampleSizes;
    public final long rangeStart;
    public final long rangeEnd;

    public IndexedMediaChunk(ChunkSource source, ChunkSpec spec, ChunkFormat format, int type, Object data, long startTimeUs, long endTimeUs, long rangeStart, long rangeEnd, long chunkIndex) {
        super(source, spec, format, type, data, startTimeUs, endTimeUs, chunkIndex);
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    /**
     * Returns the size stored at index i with no search for a maximum. A null array throws
     * NullPointerException, and a bad i throws ArrayIndexOutOfBoundsException.
     */
    public final int getTheLargestSampleSize(int i) {
        int[] sampleSizes = this.sampleSizes;
        Preconditions.checkNotNull(sampleSizes);
        return sampleSizes[i];
    }
}
