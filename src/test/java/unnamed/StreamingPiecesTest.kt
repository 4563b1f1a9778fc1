/*
 * Unit tests for segment numbering and timeline hand-over, range merging, seek-point
 * interpolation, clock-field parsing from packet bytes, NAL header and sample boundaries, chunk
 * bounds, playlist exclusion on load errors and periodic keep-alive requests. Each test builds its
 * object straight from fixtures such as Timeline and packet, then checks values traced by hand in
 * the comments below. Changing a fixture's numbers therefore means retracing those expectations.
 * The keep-alive test moves time forward by idling Robolectric's main looper.
 */
package unnamed

import android.net.Uri
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * One above Long.MIN_VALUE; these tests use it to mark a time that is not set.
 */
private const val UNSET = -9223372036854775807L
private const val SEGMENT_US = 2_000_000L

/** Segments first..first+count-1 of two seconds each, the first starting at startUs. */
private class Timeline(val first: Long, val count: Long, val startUs: Long, val fixed: Boolean = true) : SegmentTimeline {
    override fun isFixed() = fixed
    override fun getSegmentCount(periodDurationUs: Long) = count
    override fun getFirstSegmentNum() = first
    override fun getTimeUs(segmentNum: Long) = startUs + (segmentNum - first) * SEGMENT_US
    override fun getDurationUs(segmentNum: Long, periodDurationUs: Long) = SEGMENT_US
    /**
     * Integer division truncates toward zero, so times before startUs round toward first; -3 s
     * gives first - 1, not first - 2.
     */
    override fun getSegmentNum(timeUs: Long, periodDurationUs: Long) = first + (timeUs - startUs) / SEGMENT_US
    override fun getFirstAvailableNum(periodDurationUs: Long, nowUs: Long) = first
    override fun getAvailableCount(periodDurationUs: Long, nowUs: Long) = count
}

@RunWith(RobolectricTestRunner::class)
class StreamingPiecesTest {
    /**
     * Every holder gets a 20 s period and uses the same timeline both inside the representation
     * and as its own index; in the tests below, the numbers it reports are the timeline's numbers
     * plus shift.
     */
    private fun holder(timeline: Timeline, shift: Long = 0) =
        SegmentHolder(20_000_000, TrackRepresentation(timeline), UrlSource(), ChunkWrapper(), shift, timeline)

    @Test fun segmentHolderNumbersTimesAndAvailability() {
        val holder = holder(Timeline(3, 5, 0, fixed = false), shift = 10)
        // With first 3, count 5 and shift 10, the expected values are 3 + 10 = 13 and the last
        // number 3 + 5 - 1 + 10 = 17, and durationUs holds the count of 5.
        assertEquals(13, holder.getStartTimeUs(0))
        assertEquals(17, holder.getEndTimeUs(0))
        assertEquals(5, holder.durationUs)
        // Segment 15 is timeline segment 15 - 10 = 5, which is 5 - 3 = 2 segments after the first,
        // so it starts at 2 × 2 s = 4 s and ends 2 s later at 6 s.
        assertEquals(4_000_000, holder.toTimeUs(15))
        assertEquals(6_000_000, holder.getSegmentEndUs(15))
        // A segment counts as available once now reaches its end time, not one microsecond
        // earlier, and an unset now always accepts it.
        assertTrue(holder.isAvailable(15, 6_000_000))
        assertFalse(holder.isAvailable(15, 5_999_999))
        assertTrue(holder.isAvailable(15, UNSET))
    }

    @Test fun advanceShiftsNumbersOverMeetingTimelinesAndRefusesAGap() {
        // The old holder covers segments 0..4 from 0 s to 10 s with shift 1; each advance hands
        // the new holder the shift that keeps numbering continuous, and segmentCount exposes that
        // shift.
        val old = holder(Timeline(0, 5, 0), shift = 1)
        val next = Timeline(0, 5, 10_000_000)
        // The next timeline starts at 10 s, where the old numbering reaches 5, so the new shift is
        // 1 + 5 - 0 = 6; sampleCount receives the new 30 s period duration.
        val continued = old.advance(30_000_000, TrackRepresentation(next))
        assertEquals(6, continued.segmentCount)
        assertEquals(30_000_000, continued.sampleCount)
        // A start at 4 s overlaps the old segments: the old number there is 2, giving 1 + 2 - 0 =
        // 3; a start at -4 s with first 4 gives 1 + (-2) - 4 = -5.
        assertEquals(3, old.advance(0, TrackRepresentation(Timeline(0, 5, 4_000_000))).segmentCount)
        assertEquals(-5, old.advance(0, TrackRepresentation(Timeline(4, 5, -4_000_000))).segmentCount)
        // A start at 12 s leaves a 2 s gap after the old end at 10 s, so no continuous shift
        // exists and advance throws.
        assertThrows(IndexShiftException::class.java) { old.advance(0, TrackRepresentation(Timeline(0, 5, 12_000_000))) }
    }

    @Test fun timingMarksAreSetOnce() {
        // The no-argument holder uses sampleCount and segmentCount as start and end marks; the end
        // must not come before the start, and each mark may be taken only once.
        val holder = SegmentHolder()
        holder.startTiming()
        holder.endTiming()
        assertTrue(holder.sampleCount > 0 && holder.segmentCount >= holder.sampleCount)
        assertThrows(IllegalStateException::class.java) { holder.startTiming() }
        assertThrows(IllegalStateException::class.java) { holder.endTiming() }
    }

    @Test fun touchingRangesOfOneResourceMerge() {
        val base = "http://cdn/video/"
        // A merge succeeds only when the second range starts exactly where the first ends and both
        // resolve to the same URI against base; the result carries the resolved URI.
        val head = RangedUri(0, 100, "seg.mp4")
        assertEquals(RangedUri(0, 150, "http://cdn/video/seg.mp4"), head.attemptMerge(RangedUri(100, 50, "http://cdn/video/seg.mp4"), base))
        // A length of -1 means unbounded; the merged range stays unbounded, and the order of the
        // two ranges does not matter.
        assertEquals(RangedUri(0, -1, "http://cdn/video/seg.mp4"), RangedUri(100, -1, "seg.mp4").attemptMerge(head, base))
        // A one-byte gap (start 101) or a different resource gives null.
        assertNull(head.attemptMerge(RangedUri(101, 50, "seg.mp4"), base))
        assertNull(head.attemptMerge(RangedUri(100, 50, "other.mp4"), base))
        // toString shows the unresolved reference, not the resolved URI.
        assertEquals("RangedUri(referenceUri=seg.mp4, start=0, length=100)", head.toString())
    }

    @Test fun periodicSeekMapInterpolatesTheSeekPoint() {
        // Both halves of the returned pair are the same point, timed exactly at the request; past
        // the one-second duration the position stops at 10_099, one below the given end of 10_100.
        val map = PeriodicSeekMap({ it }, 1_000_000, 1_000_000, 100, 10_100, 0)
        val points = map.getSeekPoints(500_000)
        assertSame(points.first, points.second)
        assertEquals(500_000, points.first.timeUs)
        assertEquals(4_850, points.first.position)
        assertEquals(10_099, map.getSeekPoints(2_000_000).first.position)
    }

    private fun packet(pid: Int, error: Boolean = false, flags: Int = 0x10, pcr: Long = 0x1_2345_6789L): Payload {
        // The second byte carries the error flag in its top bit and the pid's high bits, and the
        // third byte carries the pid's low byte; the field holds the 33-bit clock as its 32 high
        // bits in four bytes plus the lowest bit at the top of the fifth.
        val header = byteArrayOf(0x47, ((pid shr 8) or (if (error) 0x80 else 0)).toByte(), pid.toByte(), 0x30)
        val field = byteArrayOf(7, flags.toByte(), (pcr shr 25).toByte(), (pcr shr 17).toByte(), (pcr shr 9).toByte(),
            (pcr shr 1).toByte(), ((pcr and 1) shl 7).toByte(), 0)
        return Payload(header + field)
    }

    @Test fun timestampParserReadsTheClockOrGivesUnset() {
        // The clock comes back intact, while a zeroed packet, a packet with the error bit, a pid
        // other than the requested 0x100 and a flags byte without 0x10 each give UNSET.
        assertEquals(0x1_2345_6789L, TimestampParser.parseTimestamp(packet(0x100), 0, 0x100))
        assertEquals(UNSET, TimestampParser.parseTimestamp(Payload(ByteArray(4)), 0, 0))
        assertEquals(UNSET, TimestampParser.parseTimestamp(packet(0x100, error = true), 0, 0x100))
        assertEquals(UNSET, TimestampParser.parseTimestamp(packet(0x101), 0, 0x100))
        assertEquals(UNSET, TimestampParser.parseTimestamp(packet(0x100, flags = 0), 0, 0x100))
    }

    @Test fun sampleReaderFindsTheKeyFrameBitAcrossFragmentsAndEmitsSamples() {
        val samples = ArrayList<List<Any?>>()
        val reader = H264SampleReader { time, flags, size, offset, crypto -> samples.add(listOf(time, flags, size, offset, crypto)) }
        // awaitingNalStart is set before each unit; in the first unit the type byte and the byte
        // after it arrive in separate calls and keyFrame is still set, and a following byte of
        // 0x50 clears it.
        reader.awaitingNalStart = true
        reader.parseNalHeader(byteArrayOf(0, 0, 1, 0xB6.toByte()), 0, 4)
        reader.parseNalHeader(byteArrayOf(0x10), 0, 1)
        assertTrue(reader.keyFrame)
        reader.awaitingNalStart = true
        reader.parseNalHeader(byteArrayOf(0xB6.toByte(), 0x50), 0, 2)
        assertFalse(reader.keyFrame)

        // Before started is true, ending a type-182 unit emits nothing but fixes position 400; the
        // next end at 900 emits one sample starting at 1 000 with size 900 - 400 = 500, offset 3
        // and flags 0 while keyFrame is false.
        reader.nalType = 182
        reader.sampleStartTime = 1_000
        reader.endNalUnit(3, 400, true)
        reader.started = true
        reader.endNalUnit(3, 900, true)
        // Ending a type-179 unit at 950 emits no sample and leaves previousPosition at 900.
        reader.nalType = 179
        reader.endNalUnit(0, 950, true)
        assertEquals(listOf(listOf<Any?>(1_000L, 0, 500, 3, null)), samples)
        assertEquals(900, reader.previousPosition)
        // Once samples have begun, ending a unit without a sample start time throws.
        reader.sampleStartTime = UNSET
        assertThrows(IllegalStateException::class.java) { reader.endNalUnit(0, 1_000, true) }
    }

    @Test fun indexedChunkBoundsAndPerTrackValues() {
        // The empty subclass only makes the chunk instantiable; the arguments after the null
        // become the start and end times, the byte range and the chunk index, as the next line
        // checks.
        val chunk = object : IndexedMediaChunk(ChunkSource(), ChunkSpec(), ChunkFormat(), 1, null, 0, 2_000_000, 100, 200, 7) {}
        assertEquals(listOf(0L, 2_000_000L, 100L, 200L, 7L), listOf(chunk.startTimeUs, chunk.endTimeUs, chunk.rangeStart, chunk.rangeEnd, chunk.chunkIndex))
        // The largest-size lookup reads sampleSizes, so it throws until that array is set.
        assertThrows(NullPointerException::class.java) { chunk.getTheLargestSampleSize(0) }
        chunk.sampleSizes = intArrayOf(10, 20)
        assertEquals(20, chunk.getTheLargestSampleSize(1))
    }

    @Test fun playlistErrorExcludesTheVariantWhileNoPlaylistIsCurrent() {
        val uris = listOf("a", "b", "c").map { Uri.parse("http://cdn/$it.m3u8") }
        // Each onPlaylistError result tells whether the failing variant was excluded.
        val tracker = PlaylistTracker(PlaylistInfo(uris.map(::VariantInfo)))
        val listener = LoadErrorListener(tracker)
        tracker.listeners.add(listener)

        // A 404 excludes the first variant for about 60 s from now; a 200 excludes nothing, a 503
        // excludes the second, and a 404 on the third is refused, leaving excludedUntilMs at 0.
        assertTrue(listener.onPlaylistError(uris[0], LoadInfo(404), false))
        val excludedUntil = tracker.entries[uris[0]]!!.excludedUntilMs
        assertTrue(excludedUntil >= android.os.SystemClock.elapsedRealtime() + 59_000)
        assertFalse(listener.onPlaylistError(uris[1], LoadInfo(200), false))
        assertTrue(listener.onPlaylistError(uris[1], LoadInfo(503), false))
        assertFalse(listener.onPlaylistError(uris[2], LoadInfo(404), false))
        assertEquals(0L, tracker.entries[uris[2]]!!.excludedUntilMs)
        // Once a playlist is current, errors are no longer handled and the earlier exclusion time
        // stays unchanged.
        tracker.current = Any()
        assertFalse(listener.onPlaylistError(uris[0], LoadInfo(404), false))
        assertEquals(excludedUntil, tracker.entries[uris[0]]!!.excludedUntilMs)

        // A playlist change unregisters the listener.
        listener.onPlaylistChanged()
        assertTrue(tracker.listeners.isEmpty())
    }

    @Test fun periodicTaskSendsKeepAlivesUntilClosed() {
        val out = ByteArrayOutputStream()
        // run sends one OPTIONS request at once and another after the 1 s period; after close,
        // five more idle seconds send nothing, so only CSeq 0 and 1 appear, each with the session
        // id.
        val task = PeriodicTask(StreamingClient(RequestSender(out), Uri.parse("rtsp://cam/live"), "s1"), 1_000)
        task.run()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        task.close()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_000))
        assertEquals(
            (0..1).joinToString("") { "OPTIONS rtsp://cam/live RTSP/1.0\r\nCSeq: $it\r\nSession: s1\r\n\r\n" },
            out.toString()
        )
    }
}
