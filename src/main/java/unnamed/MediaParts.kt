/*
 * Support types for segmented media playback: segment timelines, URI resolution, seek-position
 * estimates, load-error fallback, playlist exclusion timing and handler creation. selectFallback
 * turns a failed load's response code and its counts of usable locations and tracks into a
 * FallbackSelection or null. PlaylistEntry.exclude records until when an entry stays excluded.
 * UriUtil and SeekPositionCalculator keep no state.
 */
package unnamed

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.net.URI

class ChunkWrapper
class UrlSource
class EmptyValue
enum class DelegateType { NNAPI }

/** The live window moved past the old segment index. */
class IndexShiftException : Exception()

interface SegmentTimeline {
    fun isFixed(): Boolean
    fun getSegmentCount(periodDurationUs: Long): Long
    fun getFirstSegmentNum(): Long
    fun getTimeUs(segmentNum: Long): Long
    fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long
    fun getSegmentNum(timeUs: Long, periodDurationUs: Long): Long
    fun getFirstAvailableNum(periodDurationUs: Long, nowUs: Long): Long
    fun getAvailableCount(periodDurationUs: Long, nowUs: Long): Long
}

class TrackRepresentation(val segmentTimeline: SegmentTimeline?)

object StringBuilderUtils {
    @JvmStatic
    fun appendAndBuild(builder: StringBuilder, value: Long, suffix: String): String = builder.append(value).append(suffix).toString()
}

object UriUtil {
    /** Resolves [reference] against [base] (RFC 3986). */
    @JvmStatic
    fun resolve(base: String?, reference: String?): String = when {
        // A null or empty base returns the reference as is, or an empty string when the reference
        // is null.
        base.isNullOrEmpty() -> reference.orEmpty()
        // With no reference, the base minus any fragment is returned; for example, "a/b#f" becomes
        // "a/b".
        reference.isNullOrEmpty() -> base.substringBefore('#')
        else -> URI(base).resolve(URI(reference)).toString()
    }
}

interface SeekPointMap {
    fun getDurationUs(): Long
    fun getSeekPoints(timeUs: Long): SeekPointPair
    fun isSeekable(): Boolean
}

class TimedPosition(@JvmField val timeUs: Long, @JvmField val position: Long)
class SeekPointPair(@JvmField val first: TimedPosition, @JvmField val second: TimedPosition)

fun interface SeekTimestampConverter {
    fun timeUsToTargetTime(timeUs: Long): Long
}

object SeekPositionCalculator {
    /** The byte position to probe next for [target], interpolated between floor and ceiling, a frame and a margin early. */
    @JvmStatic
    fun calculatePosition(target: Long, floorTime: Long, ceilingTime: Long, floorPosition: Long, ceilingPosition: Long, bytesPerFrame: Long): Long {
        // When floor and ceiling are adjacent in bytes or in time there is nothing to interpolate,
        // so the floor position is returned.
        if (floorPosition + 1 >= ceilingPosition || floorTime + 1 >= ceilingTime) return floorPosition
        // Scales the time offset by bytes per time unit. For example, target 150 with times 100 to
        // 200 and positions 1000 to 3000 gives skip 50 × 20 = 1000.
        val skip = ((target - floorTime) * ((ceilingPosition - floorPosition).toDouble() / (ceilingTime - floorTime))).toLong()
        // Backs off one frame and a twentieth of skip, then clamps to floor through ceiling − 1.
        // With bytesPerFrame 10, the example gives 1000 + 1000 − 10 − 50 = 1940.
        return (floorPosition + skip - bytesPerFrame - skip / 20).coerceIn(floorPosition, ceilingPosition - 1)
    }
}

fun interface SampleOutput {
    fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?)
}

class ChunkFormat
class ChunkOutput
class ChunkSource
class ChunkSpec

abstract class MediaLoadable(
    @JvmField val source: ChunkSource,
    @JvmField val spec: ChunkSpec,
    @JvmField val format: ChunkFormat,
    @JvmField val type: Int,
    @JvmField val data: Any?,
    @JvmField val startTimeUs: Long,
    @JvmField val endTimeUs: Long,
    @JvmField val chunkIndex: Long
)

object DeviceInfo {
    @JvmField val DEVICE: String? = Build.DEVICE
}

class LoadInfo(@JvmField val responseCode: Int)

class FallbackOptions(
    @JvmField val locations: Int,
    @JvmField val excludedLocations: Int,
    @JvmField val tracks: Int,
    @JvmField val excludedTracks: Int
)

/** Type 1 falls back to another location, type 2 to another track, each for [durationMs]. */
class FallbackSelection(@JvmField val type: Int, @JvmField val durationMs: Long)

class LoadErrors {
    companion object {
        /**
         * Only these response codes allow a fallback; any other code returns null.
         */
        private val EXCLUDING_CODES = intArrayOf(403, 404, 410, 416, 500, 503)

        @JvmStatic
        fun selectFallback(options: FallbackOptions, info: LoadInfo): FallbackSelection? = when {
            info.responseCode !in EXCLUDING_CODES -> null
            // Location fallback comes first and needs more than one unexcluded location; for
            // example, 3 locations with 1 excluded leaves 2. It lasts 300 000 ms.
            options.locations - options.excludedLocations > 1 -> FallbackSelection(1, 300_000)
            // Otherwise track fallback needs more than one unexcluded track and lasts 60 000 ms.
            options.tracks - options.excludedTracks > 1 -> FallbackSelection(2, 60_000)
            else -> null
        }
    }
}

class VariantInfo(@JvmField val uri: Uri)
class PlaylistInfo(@JvmField val variants: List<VariantInfo>)

class PlaylistEntry {
    @JvmField var excludedUntilMs = 0L

    companion object {
        /** Excludes [entry] for [durationMs] from now; true when it was not excluded before. */
        @JvmStatic
        fun exclude(entry: PlaylistEntry, durationMs: Long): Boolean {
            // elapsedRealtime is monotonic since boot, so wall-clock changes do not shift an
            // exclusion.
            val now = SystemClock.elapsedRealtime()
            // This is checked before the overwrite, so re-excluding an entry that is still
            // excluded extends it but returns false.
            val wasExcluded = now < entry.excludedUntilMs
            entry.excludedUntilMs = now + durationMs
            return !wasExcluded
        }
    }
}

interface PlaylistListener {
    fun onPlaylistChanged()
    fun onPlaylistError(uri: Uri, loadInfo: LoadInfo, z: Boolean): Boolean
}

object PlatformUtil {
    @JvmStatic
    fun createHandler(callback: Handler.Callback?): Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper(), callback)
}
