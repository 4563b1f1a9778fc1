/*
 * publish stores an error and a camera list as two separate volatile writes, error first, and
 * updateCameras forwards to it. queryCameras gives a new ResultCompleter and this source to a
 * SuspendTaskLambda, runs it through invokeSuspend, and returns the completer as the future the
 * caller waits on. isMonitoring starts false.
 */
package unnamed;

import android.hardware.camera2.CameraManager;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

// Keeps the latest camera list, or the error that replaced it.
public final class CameraPresenceSource {
    public final CameraManager cameraManager;
    public volatile List<?> cameras;
    public volatile Throwable error;
    public final AtomicBoolean isMonitoring = new AtomicBoolean();

    public CameraPresenceSource(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void publish(Throwable error, List<?> cameras) {
        this.error = error;
        this.cameras = cameras;
    }

    public void updateCameras(Throwable error, List<?> cameras) {
        publish(error, cameras);
    }

    // Refreshes the list from the hardware.
    public ListenableFuture<Object> queryCameras() {
        ResultCompleter completer = new ResultCompleter();
        new SuspendTaskLambda(this, completer, null, 12).invokeSuspend(Unit.INSTANCE);
        return completer;
    }
}
