/*
 * Tracks when submitted camera options have taken effect, using one deferred per submission.
 * submitOptions draws a sequence number under controlLock, then under updateLock either parks the
 * deferred as previousDeferred when there is no session updater, or makes it currentDeferred and
 * sends the updater a tag holding its hash code. onCaptureCompleted, also under updateLock, reads
 * that tag back from each finished request and, on a match, completes currentDeferred and any
 * parked previousDeferred. controlLock guards only the sequencer, and updateLock guards the two
 * deferred fields.
 */
package unnamed

import java.util.Collections
import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.Intrinsics

class Camera2OptionsUpdater : CaptureCallback {
    @JvmField val controlLock = Any()
    @JvmField val updateLock = Any()
    @JvmField var sequencer = ConfigSequencer(0)
    @JvmField var previousDeferred: CompletableDeferred<Void?>? = null
    @JvmField var currentDeferred: CompletableDeferred<Void?>? = null

    fun submitOptions(
        captureSessionUpdater: CaptureSessionUpdater?,
        replaceExisting: Boolean,
    ): CompletableDeferred<Void?> {
        val result = CompletableDeferred<Void?>()
        // The sequence number is drawn before updateLock is taken, so it is consumed even on the
        // path that returns early without an updater.
        val sequence = synchronized(controlLock) { sequencer.next() }

        synchronized(updateLock) {
            // Without an updater, the pending deferred is failed and replaced by the new one.
            if (captureSessionUpdater == null) {
                if (previousDeferred != null) {
                    previousDeferred!!.completeExceptionally(
                        OptionsChangedException(
                            "Camera2CameraControl was updated " +
                                    "with new options."
                        )
                    )
                }
                // The parked deferred stays pending until a later capture matches
                // currentDeferred's tag, so a submission made without an updater resolves together
                // with the next applied one.
                previousDeferred = result
                return result
            }

            if (currentDeferred != null) {
                // When replacing, the old deferred is failed.
                if (replaceExisting) {
                    currentDeferred!!.completeExceptionally(
                        OptionsChangedException(
                            "Camera2CameraControl was updated " +
                                    "with new options."
                        )
                    )
                } else {
                    // Otherwise the new deferred is chained to the old one.
                    DeferredUtils.chain(result, currentDeferred!!)
                }
            }

            // The deferred's hash code is attached as a tag so the capture callback can match it.
            currentDeferred = result

            // The key must be the same string that onCaptureCompleted looks up; for example, if
            // result.hashCode() is 42, the map is {"Camera2CameraControl.tag": 42}, and only a
            // completed request carrying 42 under that key completes this deferred.
            val tag: MutableMap<String?, Any?> = Collections
                .singletonMap("Camera2CameraControl.tag", result.hashCode())
            captureSessionUpdater.update(sequence, tag)
            return result
        }
    }

    override fun onCaptureCompleted(
        requestInfo: ConfigHolder,
        timestamp: Long,
        sessionCallback: SessionCallback,
    ) {
        // A request with no tag option falls back to CameraTagConfig.EMPTY, so its lookup cannot
        // match a live deferred.
        synchronized(updateLock) {
            // Only a capture carrying the current deferred's tag completes it.
            if (currentDeferred != null && Intrinsics.areEqual(
                    (requestInfo.retrieveOption(
                        TagKey.OPTION,
                        CameraTagConfig.EMPTY
                    ) as CameraTagConfig).tags.get("Camera2CameraControl.tag"),
                    currentDeferred.hashCode()
                )
            ) {
                // Both fields are cleared after completion, so a later capture that carries the
                // same tag changes nothing.
                currentDeferred!!.complete(null)
                currentDeferred = null

                if (previousDeferred != null) {
                    previousDeferred!!.complete(null)
                    previousDeferred = null
                }
            }
        }
    }
}
