// Stand-in for the camera hardware backend: open camera devices, the device manager's close signal and request queue, request submission.
package unnamed

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

class AndroidCameraHandle(val id: String) {
    val closed = CompletableDeferred<Unit>()

    fun close() = closed.complete(Unit)

    // True once the device has closed, false when it doesn't within a second.
    suspend fun awaitClosed() = withTimeoutOrNull(1000L) { closed.await() } != null

    override fun toString() = CameraIdFormat.describe(id)
}

class CloseAllRequest {
    val completion = CompletableDeferred<Unit>()
}

class CameraLifecycle {
    val closeSignal = CompletableDeferred<Unit>()
}

class CameraController {
    val lifecycle = CameraLifecycle()
}

class CameraRequestChannel {
    val channel = Channel<Any?>(Channel.UNLIMITED)
}

// Handles the queued requests: a close-all request closes every open camera, then completes.
class CameraDeviceManager(backend: CameraBackend, scope: CoroutineScope) {
    val controller = CameraController()
    val requestQueue = CameraRequestChannel()

    init {
        scope.launch {
            for (request in requestQueue.channel) {
                if (request is CloseAllRequest) {
                    synchronized(backend.lock) {
                        backend.activeCameras.forEach { it.close() }
                        backend.activeCameras.clear()
                    }
                    request.completion.complete(Unit)
                }
            }
        }
    }
}

class CameraBackend(scope: CoroutineScope) {
    val lock = Any()
    val activeCameras = CopyOnWriteArrayList<AndroidCameraHandle>()
    val deviceManager = CameraDeviceManager(this, scope)
}

// Opens a camera the hardware lists; any other id fails as a disconnected camera.
class CameraDeviceOpener(private val backend: CameraBackend, private val cameraManager: CameraManager) {
    suspend fun openCamera(id: String, listener: CameraOpenListener) {
        if (id !in cameraManager.cameraIdList) throw CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "No camera " + id)
        backend.activeCameras.add(AndroidCameraHandle(id))
    }
}

class CameraOpener(val deviceOpener: CameraDeviceOpener)

interface CameraOpenListener {
    fun onCameraError(camera: Any?, error: CameraError)
}

enum class CameraErrorKind { CAMERA2_EXCEPTION }

data class CameraErrorCode(val value: Int)

data class CameraError(val kind: CameraErrorKind, val code: CameraErrorCode, val cause: Throwable?, val flags: Int)

object CameraErrors {
    // The reason of a camera access failure, 0 for any other error.
    fun errorCodeOf(error: Throwable) = (error as? CameraAccessException)?.reason ?: 0
}

object CameraIdFormat {
    fun describe(id: String) = "Camera(" + id + ")"
}

class StateFlowHolder(val flow: Flow<*>)

interface StateListener {
    fun onState(cameraId: String, state: Any?)
}

class CaptureTarget(val surfaceId: Int)

// Takes requests and parameters while open; each submission's deferred gives how many it applied.
class CaptureProcessor {
    val submitted = CopyOnWriteArrayList<Any?>()

    @Volatile
    var closed = false

    private fun submit(items: Collection<*>): Deferred<Any?> = CompletableDeferred<Any?>().apply {
        if (closed) completeExceptionally(CameraInactiveException("Camera is closed")) else complete(items.size.also { submitted.addAll(items) })
    }

    fun submitRequests(requests: List<*>, options: RequestOptions) = submit(requests)

    fun submitParameters(target: CaptureTarget, parameters: Map<*, *>) = submit(parameters.entries)
}

class CameraControls(val processor: CaptureProcessor)

class CaptureRequest(val result: CompletableDeferred<Any?>?)

class CaptureFailureException(message: String, val reason: Int, cause: Throwable?) : Exception(message, cause)

class CaptureRequestQueue {
    val mutex = Mutex()
    val requests = ConcurrentLinkedQueue<CaptureRequest>()
}
