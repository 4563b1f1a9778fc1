package unnamed;

import android.hardware.camera2.CameraManager;

import java.util.List;

// Keeps the latest camera list, or the error that replaced it.
public final class CameraPresenceSource {
    public final CameraManager cameraManager;
    public volatile List<?> cameras;
    public volatile Throwable error;

    public CameraPresenceSource(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void publish(Throwable error, List<?> cameras) {
        this.error = error;
        this.cameras = cameras;
    }
}
