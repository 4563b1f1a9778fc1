/*
 * Holds a track representation, its segment timeline and a segment-number shift kept in
 * segmentCount, and turns shifted numbers into timeline lookups. advance builds a replacement
 * holder for a new representation and works out how the new timeline's numbering lines up with the
 * old one. Query methods subtract or add segmentCount and pass sampleCount as the extra argument
 * the timeline takes. startTiming and endTiming reuse the same two long fields to record
 * elapsed-realtime stamps once each.
 */
package unnamed;

import android.os.SystemClock;

import com.google.common.base.Preconditions;

public final class SegmentHolder {
    public long sampleCount;
    public long segmentCount;
    public final Object segmentIndex;
    public final Object chunkWrapper;
    public final Object representation;
    public final Object urlSource;

    /**
     * Returns a new holder and leaves this one unchanged. It throws IndexShiftException when the
     * new timeline begins after the old one ends.
     */
    public final SegmentHolder advance(long newSampleCount, TrackRepresentation representation) throws IndexShiftException {
        long shift;
        long newShift;
        SegmentTimeline oldTimeline = ((TrackRepresentation) this.representation).getSegmentTimeline();
        SegmentTimeline newTimeline = representation.getSegmentTimeline();
        Object wrapper = this.chunkWrapper;
        Object urlSource = this.urlSource;
        // With no old timeline there is nothing to align, so the shift is kept and the new holder
        // gets that null timeline.
        if (oldTimeline == null) {
            return new SegmentHolder(newSampleCount, representation, (UrlSource) urlSource, (ChunkWrapper) wrapper, this.segmentCount, oldTimeline);
        }
        // A non-fixed old timeline is simply replaced, with the shift unchanged.
        if (!oldTimeline.isFixed()) {
            return new SegmentHolder(newSampleCount, representation, (UrlSource) urlSource, (ChunkWrapper) wrapper, this.segmentCount, newTimeline);
        }
        long count = oldTimeline.getSegmentCount(newSampleCount);
        // An old timeline with no segments also keeps the shift as it is.
        if (count == 0) {
            return new SegmentHolder(newSampleCount, representation, (UrlSource) urlSource, (ChunkWrapper) wrapper, this.segmentCount, newTimeline);
        }
        Preconditions.checkNotNull(newTimeline);
        long firstNum = oldTimeline.getFirstSegmentNum();
        long firstTime = oldTimeline.getTimeUs(firstNum);
        // lastEnd is the end time of the old timeline's last segment, found as its start plus its
        // duration.
        long lastNum = (count + firstNum) - 1;
        long lastTime = oldTimeline.getTimeUs(lastNum);
        long lastEnd = oldTimeline.getDurationUs(lastNum, newSampleCount) + lastTime;
        long newFirstNum = newTimeline.getFirstSegmentNum();
        long newFirstTime = newTimeline.getTimeUs(newFirstNum);
        long oldShift = this.segmentCount;
        // The new timeline must continue or overlap the old one.
        if (lastEnd == newFirstTime) {
            // The new timeline starts exactly where the old one ended. For example, old segments
            // 0..9 and a new first index of 5 give shift 10 − 5 = 5, so new index 5 maps to 10,
            // right after the old 9 (plus oldShift).
            shift = (firstNum + count) - newFirstNum;
        } else if (lastEnd < newFirstTime) {
            throw new IndexShiftException();
        } else {
            // The new timeline starts before the old first segment. If the old first start falls
            // at new index 3 and firstNum is 0, newShift = oldShift − 3, so new index 3 takes old
            // index 0's number.
            if (newFirstTime < firstTime) {
                newShift = oldShift - (newTimeline.getSegmentNum(firstTime, newSampleCount) - firstNum);
                return new SegmentHolder(newSampleCount, representation, (UrlSource) urlSource, (ChunkWrapper) wrapper, newShift, newTimeline);
            }
            // The timelines overlap: find which old segment holds the new start. For example, new
            // index 0 starting inside old segment 4 gives shift 4, so new 0 takes old 4's number.
            shift = oldTimeline.getSegmentNum(newFirstTime, newSampleCount) - newFirstNum;
        }
        newShift = shift + oldShift;
        return new SegmentHolder(newSampleCount, representation, (UrlSource) urlSource, (ChunkWrapper) wrapper, newShift, newTimeline);
    }

    /**
     * Returns a shifted segment number, not a time: the first available index at the given time
     * plus segmentCount.
     */
    public final long getStartTimeUs(long time) {
        SegmentTimeline timeline = (SegmentTimeline) this.segmentIndex;
        Preconditions.checkNotNull(timeline);
        return timeline.getFirstAvailableNum(this.sampleCount, time) + this.segmentCount;
    }

    public final long getEndTimeUs(long time) {
        // The last available shifted number is first + available − 1; for example, first 10 with 4
        // available gives 13.
        long startTimeUs = getStartTimeUs(time);
        SegmentTimeline timeline = (SegmentTimeline) this.segmentIndex;
        Preconditions.checkNotNull(timeline);
        return (timeline.getAvailableCount(this.sampleCount, time) + startTimeUs) - 1;
    }

    /**
     * Returns the timeline's segment count for sampleCount, not a duration.
     */
    public final long getDurationUs() {
        SegmentTimeline timeline = (SegmentTimeline) this.segmentIndex;
        Preconditions.checkNotNull(timeline);
        return timeline.getSegmentCount(this.sampleCount);
    }

    public final long getSegmentEndUs(long segmentNum) {
        // The end time is the segment's start plus its duration, and both lookups subtract
        // segmentCount first.
        long timeUs = toTimeUs(segmentNum);
        long shift = this.segmentCount;
        SegmentTimeline timeline = (SegmentTimeline) this.segmentIndex;
        Preconditions.checkNotNull(timeline);
        return timeline.getDurationUs(segmentNum - shift, this.sampleCount) + timeUs;
    }

    public final long toTimeUs(long segmentNum) {
        SegmentTimeline timeline = (SegmentTimeline) this.segmentIndex;
        Preconditions.checkNotNull(timeline);
        // Converts a shifted number back to the timeline's own index before looking up its start
        // time.
        return timeline.getTimeUs(segmentNum - this.segmentCount);
    }

    public final boolean isAvailable(long segmentNum, long limit) {
        SegmentTimeline timeline = (SegmentTimeline) this.segmentIndex;
        Preconditions.checkNotNull(timeline);
        // A fixed timeline or a limit of -9223372036854775807 always counts as available;
        // otherwise the segment must end at or before limit.
        return timeline.isFixed() || limit == -9223372036854775807L || getSegmentEndUs(segmentNum) <= limit;
    }

    public final void startTiming() {
        // Zero means not yet recorded. The first call writes elapsed realtime into sampleCount,
        // the same field the timeline lookups pass along, and any later call reaches Check.fail.
        if (this.sampleCount == 0) {
            this.sampleCount = SystemClock.elapsedRealtime();
            return;
        }
        Check.fail("Method startTiming is not supposed to be called more than once.");
    }

    public final void endTiming() {
        // Same once-only rule as startTiming, applied to segmentCount, the field that holds the
        // shift in the timeline methods.
        if (this.segmentCount == 0) {
            this.segmentCount = SystemClock.elapsedRealtime();
            return;
        }
        Check.fail("Method endTiming is not supposed to be called more than once.");
    }

    public SegmentHolder(long sampleCount, TrackRepresentation representation, UrlSource urlSource, ChunkWrapper wrapper, long segmentCount, SegmentTimeline timeline) {
        this.sampleCount = sampleCount;
        this.representation = representation;
        this.urlSource = urlSource;
        this.segmentCount = segmentCount;
        this.chunkWrapper = wrapper;
        this.segmentIndex = timeline;
    }

    /**
     * Leaves both longs at 0, which the timing methods read as not yet recorded.
     */
    public SegmentHolder() {
        this.chunkWrapper = new EmptyValue();
        this.representation = new EmptyValue();
        this.urlSource = new EmptyValue();
        this.segmentIndex = DelegateType.NNAPI;
    }
}
