/*
 * Exercises individual camera-stack helpers under Robolectric, building each object directly and
 * asserting what it returns or changes. Allowlist loading reads local files through file URIs,
 * fills a session store and logs a metric, while the options updater ties deferreds to the
 * repeating request a capture confirms. Other tests cover acquire counting and delayed closing in
 * an image reader wrapper, value equality and hashing, extension lookup, frame priority mapping,
 * encoder-profile and dynamic-range snapshots, the filter modes of a flow collector, metadata dump
 * formatting and unpacking of session parameter slots.
 */
package unnamed

import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.DynamicRangeProfiles.HLG10
import android.media.EncoderProfiles
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.auth.api.signin.SignInAccount
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraPiecesTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Fetches in these tests read a local file through its file: URI.
     */
    private fun request(file: File) = GoldblumRequest(file.toURI().toString(), 1000)

    @Test fun loadAllowlistLoadsAMissedEntryAndReturnsTheFetchedAllowlist() = runBlocking {
        val dir = tmp.newFolder()
        // A cached file named after the key is placed in the session directory beforehand; the
        // store later holds these bytes, not the fetched document.
        File(dir, "gpu").writeText("cached")
        val document = tmp.newFile("allowlist").apply { writeText("{\"gpu\":true}") }
        val logger = MetricsLogger()
        val store = SessionState(dir)
        val loader = AccelerationAllowlistLoader(
            FetchContext(), store, NetworkConfig(), StorageConfig(), ClockSource(),
            CameraInteropConfig(null, null, null), ContextHolder(kotlin.coroutines.EmptyCoroutineContext)
        )
        val endpoint = GoldblumEndpoint(GoldblumClient(), request(document), "SHA-256", ResponseHandler { String(it) }, logger)

        val response = loader.loadAllowlist("gpu", 5, 10, endpoint, FetchCallback(this))

        assertEquals("{\"gpu\":true}", response!!.allowlist)
        assertEquals("cached", String(store.entries["gpu"]!!))
        // The loader publishes the very same response object through its deferred.
        assertSame(response, loader.deferred.getCompleted())
        assertEquals(MetricEvent.ACCELERATION_ALLOWLIST_FETCH, logger.logged.single().first)
    }

    @Test fun failedFetchRecordsTheErrorInBothMeasurementsAndReturnsFalse() {
        val session = Measurement()
        val logger = MetricsLogger()
        val loader = AccelerationAllowlistLoader(
            session, "gpu", "SHA-256", request(File(tmp.root, "missing")), ResponseHandler { String(it) }, GoldblumClient(), logger
        )

        // The request points at a file that was never created, so the fetch fails with
        // FileNotFoundException, returns false and leaves allowlist null.
        assertFalse(loader.fetch())
        assertNull(loader.allowlist)
        assertTrue(session.errors.single() is FileNotFoundException)
        // The logged measurement carries an error list equal to the session's, so the failure
        // appears in both.
        assertEquals(session.errors, logger.logged.single().second.errors)
    }

    @Test fun optionsCompleteWhenACaptureCarriesTheirTagAndReplacingFailsTheOldOnes() {
        val control = Camera2OptionsUpdater()
        val camera = CaptureSessionUpdater()
        val session = object : SessionCallback { override fun setSession(session: SessionHandle) {} }
        // With no camera these options cannot be applied yet; the deferred stays pending until a
        // capture confirms later options, and then completes with them.
        val parked = control.submitOptions(null, true)
        val replaced = control.submitOptions(camera, false)
        val replacedRequest = camera.repeatingRequest
        // Submitting with true fails the still-pending earlier deferred with
        // OptionsChangedException and puts a new repeating request on the camera, which is read
        // again below.
        val current = control.submitOptions(camera, true)

        assertTrue(replaced.getCompletionExceptionOrNull() is OptionsChangedException)
        // A capture from the superseded request completes nothing; only a capture from the request
        // now repeating finishes the current and the parked deferreds.
        control.onCaptureCompleted(replacedRequest, 1, session)
        assertFalse(current.isCompleted || parked.isCompleted)
        control.onCaptureCompleted(camera.repeatingRequest, 2, session)
        assertNull(current.getCompletionExceptionOrNull())
        assertTrue(parked.isCompleted)
        assertEquals(3, camera.sequence)
    }

    @Test fun optionsSubmittedWithoutReplacingCompleteWithTheNewerOnes() {
        val control = Camera2OptionsUpdater()
        val camera = CaptureSessionUpdater()
        // With false, the later submission leaves the earlier deferred pending instead of failing
        // it, and one capture of the newest request completes both without error.
        val older = control.submitOptions(camera, false)
        val newer = control.submitOptions(camera, false)

        control.onCaptureCompleted(camera.repeatingRequest, 1, object : SessionCallback { override fun setSession(session: SessionHandle) {} })
        assertTrue(older.isCompleted && newer.isCompleted)
        assertNull(older.getCompletionExceptionOrNull())
    }

    @Test fun imageReaderCountsImagesAndClosesOnlyWhenIdle() {
        val wrapper = ImageReaderWrapper(CameraImageReader(4, 3, PixelFormat.RGBA_8888, 2))
        val notified = ArrayList<ImageReaderProxy>()
        // Runnable::run executes the listener on the calling thread, and the listener receives the
        // wrapper itself rather than the underlying reader.
        wrapper.setOnImageAvailableListener({ notified.add(it) }, Runnable::run)
        // Each lockCanvas and unlockCanvasAndPost pair posts one frame to the reader's surface;
        // idling the main looper then delivers the availability callback.
        repeat(2) { wrapper.surface.run { unlockCanvasAndPost(lockCanvas(null)) } }
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(wrapper, notified.first())

        val first = wrapper.acquireNextImage()!!
        val second = wrapper.acquireNextImage()!!
        assertTrue(first is ImageProxyWrapper)
        assertEquals(2, wrapper.acquiredCount)
        // closeWhenIdle only marks the wrapper: with two images acquired the surface stays valid
        // after the first close, and releasing the second brings the count to zero and invalidates
        // it.
        wrapper.closeWhenIdle()
        first.close()
        assertTrue(wrapper.surface.isValid)
        second.close()
        assertEquals(0, wrapper.acquiredCount)
        assertFalse(wrapper.surface.isValid)
    }

    @Test fun closeReleasesTheSurfaceAndTheReader() {
        val wrapper = ImageReaderWrapper(CameraImageReader(4, 3, PixelFormat.RGBA_8888, 2))
        // A direct close releases the surface at once, and any later acquire throws
        // IllegalStateException.
        wrapper.close()
        assertFalse(wrapper.surface.isValid)
        assertThrows(IllegalStateException::class.java) { wrapper.acquireLatestImage() }
    }

    @Test fun surfaceCompleterSetsTerminationOrCloseCompleter() {
        val surface = DeferrableSurface()
        val target = SnapshotTarget()
        // Mode 0 stores the target as the surface's termination completer and mode 1 as its close
        // completer, each returning a label naming the completer kind and the surface.
        assertEquals("DeferrableSurface-termination($surface)", DeferrableSurfaceCompleter(surface, 0).attachCompleter(target))
        assertSame(target, surface.terminationCompleter)
        assertEquals("DeferrableSurface-close($surface)", DeferrableSurfaceCompleter(surface, 1).attachCompleter(target))
        assertSame(target, surface.closeCompleter)
    }

    @Test fun interopConfigComparesHashesAndPrintsItsFields() {
        val callback = object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {}
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice, error: Int) {}
        }
        val listener = CameraCaptureSessionListener()
        val config = CameraInteropConfig(callback, listener, RetryTimeout(5))
        assertEquals(config, CameraInteropConfig(callback, listener, RetryTimeout(5)))
        assertNotEquals(config, CameraInteropConfig(callback, listener, RetryTimeout(6)))
        assertEquals(CameraInteropConfig(callback, listener, RetryTimeout(5)).hashCode(), config.hashCode())
        // The hash folds fields in order with multiplier 31, so with RetryTimeout(5) it is
        // (hash(callback) × 31 + hash(listener)) × 31 + 5.
        assertEquals(((callback.hashCode() * 31) + listener.hashCode()) * 31 + 5, config.hashCode())
        assertEquals(
            "CameraInteropConfig(cameraDeviceStateCallback=null, cameraCaptureSessionListener=null, cameraOpenRetryMaxTimeoutNs=null)",
            CameraInteropConfig(null, null, null).toString()
        )
    }

    @Test fun extensionLookupFindsTheOneMatchingExtension() {
        val hdr = Extension { ExtensionType("hdr") }
        val night = Extension { ExtensionType("night") }
        // An extension is returned only when exactly one in the list has the type: hdr among night
        // and hdr is found, while no hdr or two hdr entries give null.
        assertSame(hdr, ExtensionLookup.findExtension(listOf(night, hdr), ExtensionType("hdr")))
        assertNull(ExtensionLookup.findExtension(listOf(night), ExtensionType("hdr")))
        assertNull(ExtensionLookup.findExtension(listOf(hdr, night, hdr), ExtensionType("hdr")))
    }

    private enum class Status { A, B, C, D, E }

    @Test fun delegatingFrameForwardsAndMapsPriority() {
        val header = CameraTagConfig(mapOf("k" to 1))
        val written = ArrayList<FrameMetadataWriter>()
        fun frame(status: Status) = DelegatingFrame(object : FrameResult {
            override fun write(output: FrameMetadataWriter) { written.add(output) }
            override fun getHeader() = header
            override fun getStatus() = status
            override fun getTimestamp() = 42L
        })
        val writer = object : FrameMetadataWriter {}
        frame(Status.A).write(writer)
        assertSame(writer, written.single())
        assertSame(header, frame(Status.A).header)
        assertEquals(42L, frame(Status.A).timestamp)
        // A, B, C, D and E map to priorities 0, 2, 3, 1 and 0, while write, header and timestamp
        // pass straight through to the wrapped frame.
        assertEquals(listOf(0, 2, 3, 1, 0), Status.values().map { frame(it).priority })
        assertEquals(0, frame(Status.B).flags)
    }

    @Test fun codecProfilesSnapshotEncoderProfiles() {
        val video = EncoderProfiles.VideoProfile::class.java.getDeclaredConstructor(
            Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java,
            Int::class.java, Int::class.java, Int::class.java
        ).apply { isAccessible = true }.newInstance(2, 1280, 720, 30, 4_000_000, 8, 11, 12, 13)
        val audio = EncoderProfiles.AudioProfile::class.java.getDeclaredConstructor(
            Int::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java
        ).apply { isAccessible = true }.newInstance(3, 2, 128_000, 48_000, 5)
        val profiles = EncoderProfiles::class.java.getDeclaredConstructor(
            Int::class.java, Int::class.java, arrayOf(video).javaClass, arrayOf(audio).javaClass
        ).apply { isAccessible = true }.newInstance(10, 2, arrayOf(video), arrayOf(audio))

        val snapshot = CodecProfiles.toCodecCapabilities(profiles)

        // The snapshot copies the default duration 10 and file format 2 from the profiles and
        // rebuilds each audio and video profile field by field, so it equals snapshots made from
        // the same getters.
        assertEquals(10, snapshot.defaultDurationSeconds)
        assertEquals(2, snapshot.recommendedFileFormat)
        assertEquals(audio.run { AudioProfileSnapshot(codec, bitrate, sampleRate, channels, profile, mediaType) }, snapshot.audioProfiles.single())
        assertEquals(video.run {
            VideoProfileSnapshot(codec, mediaType, bitrate, frameRate, width, height, profile, bitDepth, chromaSubsampling, hdrFormat)
        }, snapshot.videoProfiles.single())
    }

    @Test fun codecProfilesReadTheTenBitProfileAndTypedExtras() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val wrapper = CameraCharacteristicsWrapper(characteristics)
        // Without a recommended ten-bit profile the result is null; with HLG10 set it becomes the
        // name HLG with bit depth 10.
        assertNull(CodecProfiles.getDynamicRangeProfile(wrapper))
        shadowOf(characteristics).set(CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE, HLG10)
        assertEquals(DynamicRangeValue("HLG", 10), CodecProfiles.getDynamicRangeProfile(wrapper))

        val context = RuntimeEnvironment.getApplication()
        // getPackageInfoCompat returns the info for the given context's own package.
        assertEquals(context.packageName, CodecProfiles.getPackageInfoCompat(context.packageManager, context).packageName)
        val account = SignInAccount()
        assertSame(account, CodecProfiles.getSignInAccountExtra(Intent().putExtra("signInAccount", account)))
        val bundle = Bundle().apply { putParcelable("a", account) }
        assertSame(account, CodecProfiles.getParcelableCompat(bundle, "a", SignInAccount::class.java))
        // getParcelableCompat returns null when the stored value is not of the requested class, so
        // asking for an Intent finds nothing.
        assertNull(CodecProfiles.getParcelableCompat(bundle, "a", Intent::class.java))
    }

    @Test fun pipeFilterCollectorInEachMode() = runBlocking {
        val out = ArrayList<Any?>()
        val downstream = FlowCollector<Any?> { out.add(it) }
        val event = MatchedEvent("tap")
        // Mode 0 drops anything that is not a MatchedEvent and passes the event itself on.
        PipeFilterCollector(downstream, 0).run { emit("other"); emit(event) }
        // Mode 1 forwards the value inside a ValueResult, 7 here, and mode 3 below forwards only
        // the snapshot's key set.
        PipeFilterCollector(downstream, 1).emit(ValueResult(7))
        // Mode 2 turns each entry into a CameraIdentifier with null extra fields and drops the
        // entry holding only a space, so "0", " ", "2" give two identifiers.
        PipeFilterCollector(downstream, 2).emit(listOf(PipeEntry("0"), PipeEntry(" "), PipeEntry("2")))
        PipeFilterCollector(downstream, 3).emit(KeyedSnapshot(mapOf("a" to 1, "b" to 2)))

        assertEquals(listOf(event, 7, listOf(CameraIdentifier("0", null, null), CameraIdentifier("2", null, null)), setOf("a", "b")), out)
    }

    @Test fun dataStoreResultsThatCarryNoValueAreRefused() = runBlocking {
        val mode1 = PipeFilterCollector({ fail() }, 1)
        val error = java.io.IOException("disk")
        // Mode 1 rethrows the exception held in an ErrorResult, and each result that carries no
        // value throws IllegalStateException, so the downstream fail() is never reached.
        assertSame(error, runCatching { mode1.emit(ErrorResult(error)) }.exceptionOrNull())
        for (state in listOf(InitialResult, PendingResult, ClosedResult)) {
            assertTrue(runCatching { mode1.emit(state) }.exceptionOrNull() is IllegalStateException)
        }
    }

    @Test fun metadataDumpSortsPadsAndJoinsArrays() {
        val empty = StringBuilder()
        // An empty map prints the title followed by ": (None)" on a single line.
        CameraMetadataDumper.appendMetadata(empty, "Result", emptyMap<Any, Any>())
        assertEquals("Result: (None)\n", empty.toString())
        val out = StringBuilder()
        // Keys print by name in sorted order, so LENS_FACING as android.lens.facing comes before
        // zoom despite being inserted second; each is indented two spaces, padded to 50 columns
        // and followed by its value, with nested arrays rendered recursively.
        CameraMetadataDumper.appendMetadata(out, "Request",
            linkedMapOf<Any, Any?>("zoom" to 2, CameraCharacteristics.LENS_FACING to arrayOf(1, arrayOf(2, 3))))
        assertEquals("Request\n  " + "android.lens.facing".padEnd(50) + " [1, [2, 3]]\n  " + "zoom".padEnd(50) + " 2\n",
            out.toString())
    }

    @Test fun sessionParamsUnpackTheFourSlots() {
        val session = SessionConfig(emptyList<Any>(), emptySet<Any>(), emptyList<Any>())
        val capture = CaptureConfig()
        val useCase = UseCaseConfig()
        val extension = ExtensionConfig()
        // The four builder slots feed, in order, the session, capture, use-case and extension
        // configs.
        val slots = MetadataBuilder().apply { primary = session; secondary = capture; tertiary = useCase; extra = extension }
        val params = SessionParams(slots)
        assertSame(session, params.sessionConfig)
        assertSame(capture, params.captureConfig)
        assertSame(useCase, params.useCaseConfig)
        assertSame(extension, params.extensionConfig)
        // Each slot is cast to its expected type when SessionParams is built, so a CaptureConfig
        // in the extension slot throws ClassCastException there.
        slots.extra = capture
        assertThrows(ClassCastException::class.java) { SessionParams(slots) }
    }
}
