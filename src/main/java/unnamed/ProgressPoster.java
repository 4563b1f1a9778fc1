package unnamed;

/** Tells the Dart side how far a video encoding has come, as the fraction of frames done. */
public final class ProgressPoster implements Runnable {
    private final PluginHandler host;
    private final int index;
    private final int total;

    public ProgressPoster(PluginHandler host, int index, int total, int kind) {
        this.host = host;
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {
        ((DartChannel) host.secondary).invokeMethod("progress", (double) index / total, null);
    }
}
