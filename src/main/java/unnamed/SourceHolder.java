/*
 * Holds one DownloadTracker reference, set once at construction.
 */
package unnamed;

public final class SourceHolder {
    public final DownloadTracker downloadTracker;

    public SourceHolder(DownloadTracker downloadTracker) {
        this.downloadTracker = downloadTracker;
    }
}
