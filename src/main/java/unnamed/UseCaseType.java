/*
 * Use-case kinds: an undefined default plus preview, image capture and video capture.
 */
package unnamed;

public enum UseCaseType {
    UNDEFINED, PREVIEW, IMAGE_CAPTURE, VIDEO_CAPTURE
}
