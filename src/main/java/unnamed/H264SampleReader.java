/*
 * Tracks NAL units in a byte stream and reports finished samples to a SampleOutput. parseNalHeader
 * reads the header byte of the current unit, even when it arrives in a later buffer, to set the
 * key-frame flag. endNalUnit then emits sample metadata for qualifying units and advances the
 * start position of the next sample. The public fields carry this state between calls, and callers
 * set started, nalType, sampleStartTime and awaitingNalStart.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class H264SampleReader {
    public boolean awaitingNalStart;
    public boolean keyFrame;
    public final SampleOutput output;
    public boolean started;
    public long sampleStartTime;
    public long previousPosition;
    public int pendingBytes;
    public int nalType;

    public H264SampleReader(SampleOutput sampleOutput) {
        this.output = sampleOutput;
    }

    public final void parseNalHeader(byte[] data, int offset, int limit) {
        if (this.awaitingNalStart) {
            // pendingBytes counts bytes already consumed before the header, so the header sits one
            // past the start minus that count: with offset 10 and nothing pending it is at 11; if
            // limit is 11, pendingBytes becomes 1 and the next buffer at offset 0 reads index 0.
            int headerOffset = offset + 1 - this.pendingBytes;
            if (headerOffset < limit) {
                // The two top bits of the header byte mark the frame type.
                this.keyFrame = ((data[headerOffset] & 255) >> 6) == 0;
                this.awaitingNalStart = false;
                return;
            }
            this.pendingBytes += limit - offset;
        }
    }

    public final void endNalUnit(int offset, long position, boolean ready) {
        // sampleStartTime must have been set away from its sentinel before any unit ends, or
        // IllegalStateException is thrown.
        Preconditions.checkState(this.sampleStartTime != -9223372036854775807L);
        if (this.nalType == 182 && ready && this.started) {
            // Sample size is the distance from the previous recorded position, for example 5000 -
            // 3200 = 1800 bytes; flag 1 marks a key frame.
            int sampleSize = (int) (position - this.previousPosition);
            boolean isKeyFrame = this.keyFrame;
            long sampleTime = this.sampleStartTime;
            this.output.sampleMetadata(sampleTime, isKeyFrame ? 1 : 0, sampleSize, offset, null);
        }
        if (this.nalType != 179) {
            // Units of type 179 leave previousPosition unchanged, so their bytes count toward the
            // next emitted sample.
            this.previousPosition = position;
        }
    }
}
