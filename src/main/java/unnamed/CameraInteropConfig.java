/*
 * Immutable value holder for a camera device state callback, a capture session listener and a
 * retry timeout, with equality, hashing and text built from all three fields.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

import kotlin.jvm.internal.Intrinsics;

public final class CameraInteropConfig {
    public final CameraCaptureSessionListener cameraCaptureSessionListener;
    public final CameraDevice.StateCallback cameraDeviceStateCallback;
    public final RetryTimeout cameraOpenRetryMaxTimeoutNs;

    public CameraInteropConfig(CameraDevice.StateCallback stateCallback, CameraCaptureSessionListener cameraCaptureSessionListener, RetryTimeout retryTimeout) {
        this.cameraDeviceStateCallback = stateCallback;
        this.cameraCaptureSessionListener = cameraCaptureSessionListener;
        this.cameraOpenRetryMaxTimeoutNs = retryTimeout;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraInteropConfig)) {
            return false;
        }
        CameraInteropConfig cameraInteropConfig = (CameraInteropConfig) obj;
        // Compares field by field, and any field may be null; two nulls in the same position count
        // as equal.
        return Intrinsics.areEqual(this.cameraDeviceStateCallback, cameraInteropConfig.cameraDeviceStateCallback) && Intrinsics.areEqual(this.cameraCaptureSessionListener, cameraInteropConfig.cameraCaptureSessionListener) && Intrinsics.areEqual(this.cameraOpenRetryMaxTimeoutNs, cameraInteropConfig.cameraOpenRetryMaxTimeoutNs);
    }

    @Override
    public final int hashCode() {
        int callbackHash = this.cameraDeviceStateCallback == null ? 0 : this.cameraDeviceStateCallback.hashCode();
        int listenerHash = this.cameraCaptureSessionListener == null ? 0 : this.cameraCaptureSessionListener.hashCode();
        // The timeout contributes the hash of its long value field, or 0 when the timeout is
        // absent.
        int timeoutHash = this.cameraOpenRetryMaxTimeoutNs != null ? Long.hashCode(this.cameraOpenRetryMaxTimeoutNs.value) : 0;
        // Combines the parts as (callbackHash*31 + listenerHash)*31 + timeoutHash, with 0 for each
        // null field; for example, part hashes 1, 2 and 3 give (31+2)*31+3 = 1026.
        return timeoutHash + ((listenerHash + (callbackHash * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The timeout is printed through its own toString, unlike hashing, which reads its value
        // directly.
        return "CameraInteropConfig(cameraDeviceStateCallback=" + this.cameraDeviceStateCallback + ", cameraCaptureSessionListener=" + this.cameraCaptureSessionListener + ", cameraOpenRetryMaxTimeoutNs=" + this.cameraOpenRetryMaxTimeoutNs + ')';
    }
}
