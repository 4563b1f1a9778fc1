/*
 * Small camera-side types, most of them plain holders or interfaces with no logic of their own.
 * The pieces that compute are ConfigSequencer's counter, DeferredUtils.chain,
 * CameraIdentifierFactory's blank-id check, and the table from platform dynamic range profiles to
 * an encoding name and bit depth. chain copies one deferred's outcome to another. DataResult
 * limits its states to a value, an error, and three markers.
 */
package unnamed

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.DynamicRangeProfiles as Profiles
import kotlinx.coroutines.CompletableDeferred

fun interface CaptureCallback {
    fun onCaptureCompleted(requestInfo: ConfigHolder, timestamp: Long, sessionCallback: SessionCallback)
}

fun interface ConfigHolder {
    fun retrieveOption(key: Any, default: Any?): Any?
}

object TagKey {
    @JvmField val OPTION: Any = "camera2.captureRequest.tag"
}

class CameraTagConfig(val tags: Map<String?, Any?>) {
    companion object {
        /**
         * One shared instance with an empty tag map.
         */
        @JvmField val EMPTY = CameraTagConfig(emptyMap())
    }
}

class ConfigSequencer(private var last: Int) {
    /**
     * Uses pre-increment, so ConfigSequencer(5) returns 6 and then 7; the constructor value itself
     * is never returned.
     */
    fun next(): Int = ++last
}

object DeferredUtils {
    /** Completes [older] with [newer]'s outcome once [newer] completes. */
    fun <T> chain(newer: CompletableDeferred<T>, older: CompletableDeferred<T>) {
        // The handler also runs on cancellation and passes the CancellationException on to older.
        // getCompleted is reached only when error is null, which is when newer holds a value. If
        // older is already complete, the outcome is dropped.
        newer.invokeOnCompletion { error ->
            if (error == null) older.complete(newer.getCompleted()) else older.completeExceptionally(error)
        }
    }
}

class OptionsChangedException(message: String) : Exception(message)

class MatchedEvent(val value: Any?)

sealed class DataResult<out T>
class ValueResult<T>(val value: T) : DataResult<T>()
class ErrorResult(val cause: Throwable) : DataResult<Nothing>()
/**
 * The three marker states are singletons, so they compare by identity.
 */
object InitialResult : DataResult<Nothing>()
object PendingResult : DataResult<Nothing>()
object ClosedResult : DataResult<Nothing>()

class PipeEntry(val pipeId: String)

data class CameraIdentifier(val cameraId: String, val physicalCameraId: String?, val compatibilityId: Any?)

object CameraIdentifierFactory {
    fun create(cameraId: String, physicalCameraId: String?, compatibilityId: Any?): CameraIdentifier {
        // Rejects empty and whitespace-only ids such as " " with an IllegalArgumentException; the
        // physical and compatibility ids are not checked.
        require(cameraId.isNotBlank()) { "Empty camera id" }
        return CameraIdentifier(cameraId, physicalCameraId, compatibilityId)
    }
}

typealias CameraKey = CameraIdentifier
typealias CameraKeys = CameraIdentifierFactory

class KeyedSnapshot(private val values: Map<*, *>) {
    /**
     * Returns the held map itself, not a copy.
     */
    fun asMap(): Map<*, *> = values
}

class DeferrableSurface {
    @JvmField val lock = Any()
    @JvmField var terminationCompleter: SnapshotTarget? = null
    @JvmField var closeCompleter: SnapshotTarget? = null
}

open class CameraCaptureSessionListener

data class RetryTimeout(@JvmField val value: Long)

interface FrameMetadataWriter

interface FrameResult {
    fun write(output: FrameMetadataWriter)
    fun getHeader(): CameraTagConfig?
    fun getStatus(): Enum<*>
    fun getTimestamp(): Long
}

interface FrameInfo {
    fun write(output: FrameMetadataWriter)
    fun getHeader(): CameraTagConfig?
    fun getFlags(): Int
    fun getPriority(): Int
    fun getTimestamp(): Long
}

data class ExtensionType(val name: String)

fun interface Extension {
    fun getType(): ExtensionType
}

interface AllowlistEntry

class CameraCharacteristicsWrapper(private val characteristics: CameraCharacteristics) : AllowlistEntry {
    /**
     * Passes straight to the platform, which returns null for a key the device does not report.
     */
    fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}

data class DynamicRangeValue(val encoding: String, val bitDepth: Int)

object DynamicRangeProfiles {
    /**
     * STANDARD gives ("SDR", 8) and HLG10 gives ("HLG", 10). The last eight constants all report
     * one encoding name, the first four at 10 bits and the rest at 8, so the map cannot be
     * inverted.
     */
    @JvmField val BY_PROFILE: Map<Long, DynamicRangeValue> = mapOf(
        Profiles.STANDARD to DynamicRangeValue("SDR", 8),
        Profiles.HLG10 to DynamicRangeValue("HLG", 10),
        Profiles.HDR10 to DynamicRangeValue("HDR10", 10),
        Profiles.HDR10_PLUS to DynamicRangeValue("HDR10_PLUS", 10),
        Profiles.DOLBY_VISION_10B_HDR_REF to DynamicRangeValue("DOLBY_VISION", 10),
        Profiles.DOLBY_VISION_10B_HDR_REF_PO to DynamicRangeValue("DOLBY_VISION", 10),
        Profiles.DOLBY_VISION_10B_HDR_OEM to DynamicRangeValue("DOLBY_VISION", 10),
        Profiles.DOLBY_VISION_10B_HDR_OEM_PO to DynamicRangeValue("DOLBY_VISION", 10),
        Profiles.DOLBY_VISION_8B_HDR_REF to DynamicRangeValue("DOLBY_VISION", 8),
        Profiles.DOLBY_VISION_8B_HDR_REF_PO to DynamicRangeValue("DOLBY_VISION", 8),
        Profiles.DOLBY_VISION_8B_HDR_OEM to DynamicRangeValue("DOLBY_VISION", 8),
        Profiles.DOLBY_VISION_8B_HDR_OEM_PO to DynamicRangeValue("DOLBY_VISION", 8)
    )
}

data class AudioProfileSnapshot(
    val codec: Int, val bitrate: Int, val sampleRate: Int, val channels: Int, val profile: Int, val mediaType: String
)

data class VideoProfileSnapshot(
    val codec: Int, val mediaType: String, val bitrate: Int, val frameRate: Int, val width: Int, val height: Int,
    val profile: Int, val bitDepth: Int, val chromaSubsampling: Int, val hdrFormat: Int
)

data class EncoderProfilesSnapshot(
    val defaultDurationSeconds: Int,
    val recommendedFileFormat: Int,
    val audioProfiles: List<AudioProfileSnapshot>,
    val videoProfiles: List<VideoProfileSnapshot>
) {
    companion object {
        @JvmStatic
        fun create(duration: Int, fileFormat: Int, audio: List<AudioProfileSnapshot>, video: List<VideoProfileSnapshot>) =
            EncoderProfilesSnapshot(duration, fileFormat, audio, video)
    }
}
