/*
 * Runs the camera backend helpers under Robolectric against a shadow CameraManager. The tests shut
 * down open handles, open cameras and report failures to a listener, forward state values, track
 * present cameras only while monitoring, run queued requests strictly one after another, and
 * submit or cancel capture requests.
 */
package unnamed

import android.content.Context
import android.hardware.camera2.CameraManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraBackendTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val cameraManager = ctx.getSystemService(CameraManager::class.java)!!

    /**
     * Registering camera "0" with the shadow manager lets opening "0" succeed while "7" fails, and
     * it is the camera the presence source reports once monitoring.
     */
    init {
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    }

    @Test
    fun shutdownClosesEveryCamera() = runTest {
        // Coroutines in backgroundScope are cancelled when runTest ends, so anything the backend
        // launches does not hold the test open.
        val backend = CameraBackend(backgroundScope)
        // This already closed handle is listed first, so the assertions show that shutdown still
        // closes the open handle after it and empties the list.
        val closing = AndroidCameraHandle("0").apply { close() }
        val open = AndroidCameraHandle("1")
        backend.activeCameras.addAll(listOf(closing, open))
        backend.shutdownCameras()
        assertTrue(backend.deviceManager.controller.lifecycle.closeSignal.isCompleted)
        assertTrue(open.closed.isCompleted)
        assertTrue(backend.activeCameras.isEmpty())
    }

    @Test
    fun openReportsErrorsToTheListenerAndStatesAreForwarded() = runBlocking<Unit> {
        val backend = CameraBackend(this)
        val errors = mutableListOf<CameraError>()
        val listener = object : CameraOpenListener {
            override fun onCameraError(camera: Any?, error: CameraError) {
                errors.add(error)
            }
        }
        val opener = CameraOpener(CameraDeviceOpener(backend, cameraManager))
        assertNull(opener.openCameraSafely("0", listener))
        assertEquals(listOf("0"), backend.activeCameras.map { it.id })
        // Id "7" is not registered, so the open fails and the listener gets exactly one error,
        // with kind CAMERA2_EXCEPTION and code 2.
        opener.openCameraSafely("7", listener)
        assertEquals(CameraErrorKind.CAMERA2_EXCEPTION to CameraErrorCode(2), errors.single().kind to errors.single().code)
        val states = mutableListOf<Pair<String, Any?>>()
        StateFlowHolder(flowOf("OPENING", "OPEN")).forwardStates("0", object : StateListener {
            override fun onState(cameraId: String, state: Any?) {
                states.add(cameraId to state)
            }
        })
        assertEquals(listOf("0" to "OPENING", "0" to "OPEN"), states)
        // runBlocking returns only after every coroutine in its scope ends, and the backend was
        // given that scope, so the request channel is closed before the block finishes.
        backend.deviceManager.requestQueue.channel.close()
    }

    @Test
    fun presenceIsTrackedWhileMonitoring() = runBlocking {
        val source = CameraPresenceSource(cameraManager)
        val first = BooleanHolder(true)
        onCameraSetEmitted(listOf("x"), source, first)
        assertNull(source.cameras)
        source.isMonitoring.set(true)
        onCameraSetEmitted(listOf("x"), source, first)
        // The first emission while monitoring stores the manager's camera "0" instead of the
        // emitted "x" and clears the flag; the next emission is then stored as emitted.
        assertEquals(listOf(CameraKey("0", null, null)), source.cameras)
        assertFalse(first.value)
        onCameraSetEmitted(listOf("y"), source, first)
        assertEquals(listOf("y"), source.cameras)
    }

    @Test
    fun queueProcessesOneRequestAtATime() = runBlocking {
        val log = CopyOnWriteArrayList<String>()
        val finished = CompletableDeferred<Throwable?>()
        val queue = PruningQueue(ArrayDeque(), Channel(Channel.UNLIMITED), {}, { log.add("start $it"); delay(20); log.add("end $it") }, { finished.complete(it) })
        // Processing runs on Dispatchers.Default, off runBlocking's thread, so the log is a
        // CopyOnWriteArrayList and progress is polled under a 5 s timeout rather than a fixed
        // wait.
        val scope = CoroutineScope(Dispatchers.Default)
        val job = scope.launch { runProcessingQueue(queue) }
        queue.channel.send("a")
        queue.channel.send("b")
        withTimeout(5000) { while (log.size < 4) delay(5) }
        job.cancelAndJoin()
        // Each start is followed by its own end before the next start, although both requests were
        // queued at once and each handler suspends for 20 ms.
        assertEquals(listOf("start a", "end a", "start b", "end b"), log)
        // After cancelAndJoin the completion callback is expected to have received null rather
        // than the cancellation.
        assertNull(finished.await())
    }

    @Test
    fun requestsAreSubmittedAndPendingOnesCancelled() = runBlocking {
        val controls = CameraControls(CaptureProcessor())
        assertEquals(2, controls.submitRequests(listOf("r1", "r2"), RequestOptions.standard))
        assertEquals(1, controls.submitParameters(CaptureTarget(1), mapOf("ae" to 1)))
        controls.processor.closed = true
        try {
            controls.submitRequests(listOf("r3"), RequestOptions.standard)
            fail()
        } catch (e: CameraInactiveException) {
        }
        val queue = CaptureRequestQueue()
        val pending = CaptureRequest(CompletableDeferred())
        queue.requests.addAll(listOf(pending, CaptureRequest(null)))
        // The queue holds one request with a pending deferred and one with none; cancelling
        // empties the queue and fails the deferred with a CaptureFailureException whose reason is
        // 3.
        queue.cancelPendingRequests()
        assertTrue(queue.requests.isEmpty())
        assertEquals(3, (pending.result!!.getCompletionExceptionOrNull() as CaptureFailureException).reason)
    }
}
