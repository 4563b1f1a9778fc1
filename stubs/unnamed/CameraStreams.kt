// Stand-in for the camera pipeline: stream specs and frame rates, 3A control state, captured frames, request queues.
package unnamed

import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.util.Range
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

class StreamSpec(val fpsRange: Range<Int>, val captureMode: Int = -1)

class StreamConfig(val spec: StreamSpec)

class FpsSpec(private val range: Range<Int>) {
    fun range() = range
}

class BuiltSpec(val fpsSpec: FpsSpec, val captureMode: Int)

// Merges stream specs: the fps ranges are extended to cover all, the last capture mode set wins.
class StreamSpecBuilder {
    private var range: Range<Int>? = null
    private var captureMode = -1

    fun add(spec: StreamSpec) {
        range = range?.extend(spec.fpsRange) ?: spec.fpsRange
        if (spec.captureMode != -1) captureMode = spec.captureMode
    }

    fun hasValue() = range != null

    fun build() = BuiltSpec(FpsSpec(range ?: Range(0, 0)), captureMode)
}

class RateInfo(val value: Int)

class ResolvedSpec(val rateInfo: RateInfo?)

class FrameRateResolver(useCases: Set<*>, flag: Boolean) {
    val builder = lazy { StreamSpecBuilder().apply { useCases.forEach { if (it is StreamConfig) add(it.spec) } } }
    val resolved = lazy { ResolvedSpec(builder.value.build().captureMode.let { if (it == -1) null else RateInfo(it) }) }

    @Volatile
    var state: Any? = null

    fun update(state: Any?) {
        this.state = state
    }
}

class CameraDevice(val characteristics: CameraCharacteristics)

class CaptureSession {
    var submitted: Map<*, *>? = null

    fun submitParameters(parameters: Map<*, *>, priority: RequestPriority, options: RequestOptions): Job {
        submitted = parameters
        return CompletableDeferred(Unit)
    }
}

enum class RequestPriority { DEFAULT }

class RequestToken(val id: Int)

class CameraInactiveException(message: String) : Exception(message)

class CameraControlState(val camera: CameraDevice) {
    val lock = Any()
    var captureMode = 1
    var flashMode = 2
    var torchEnabled = false
    var aeModeOverride: Int? = null
    var afModeOverride: Int? = null
    var requestId = 0
    var activeSession: CaptureSession? = null
    val pendingRequests = mutableListOf<CompletableDeferred<Unit>>()
    var modesApplied = 0
    var lastError: Throwable? = null

    fun applyModes() {
        modesApplied++
    }

    fun notifyError(error: Throwable) {
        lastError = error
    }

    // Flash 0 auto, 1 on, 2 off; the torch needs plain AE on.
    fun resolveAeMode(flashMode: Int, torchEnabled: Boolean, aeModeOverride: Int?): Int =
        aeModeOverride ?: if (torchEnabled) 1 else when (flashMode) {
            0 -> 2
            1 -> 3
            else -> 1
        }
}

object CameraCapabilities {
    fun aeModeFor(characteristics: CameraCharacteristics, aeMode: Int) =
        if (modes(characteristics, CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES).contains(aeMode)) aeMode else 1

    fun afModes(characteristics: CameraCharacteristics) = modes(characteristics, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)

    fun awbModes(characteristics: CameraCharacteristics) = modes(characteristics, CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES)

    private fun modes(characteristics: CameraCharacteristics, key: CameraCharacteristics.Key<IntArray>) =
        characteristics.get(key)?.toList() ?: emptyList()
}

// Also the processing queue: process runs one item, onFinished is told how processing ended.
class PruningQueue(
    val pending: ArrayDeque<Any?>,
    val channel: Channel<Any?>,
    val onPrune: (Any?) -> Any?,
    val process: suspend (Any?) -> Any? = {},
    private val onFinished: (Throwable?) -> Unit = {},
) {
    val incoming get() = channel

    fun onProcessingFinished(failure: Throwable?) = onFinished(failure)
}

class SensorInfo(val rotationDegrees: Int)

interface CameraDetails

class CameraDetailsImpl(@JvmField val sensor: SensorInfo) : CameraDetails

fun interface CameraHandle {
    fun getInfo(): CameraDetails?
}

class CapturedFrame(val width: Int, val height: Int, val pixels: IntArray) {
    var closed = false

    fun close() {
        closed = true
    }
}

object FrameBitmaps {
    @JvmStatic
    fun toBitmap(frame: CapturedFrame): Bitmap = Bitmap.createBitmap(frame.pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888)
}

class FrameCaptureSession(
    @JvmField val camera: CameraHandle?,
    @JvmField val mirrored: Boolean,
    @JvmField val onCaptured: (ArrayList<*>, ByteArray, Int, Int) -> Unit,
    @JvmField val onError: (String) -> Unit,
) {
    companion object {
        @JvmStatic
        fun finish(finished: AtomicBoolean, cachedBitmap: ValueRef, frame: CapturedFrame) {
            cachedBitmap.value = null
            frame.close()
            finished.set(true)
        }
    }
}
