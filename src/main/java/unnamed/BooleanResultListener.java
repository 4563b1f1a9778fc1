/*
 * Receives a download's outcome as a boxed Boolean.
 */
package unnamed;

public interface BooleanResultListener {
    void onDownloadResult(Boolean downloaded);
}
