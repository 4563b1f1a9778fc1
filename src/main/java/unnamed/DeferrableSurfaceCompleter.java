/*
 * Registers a SnapshotTarget on a DeferrableSurface as either its termination completer or its
 * close completer, and returns a label naming which one was set. Kind 0 picks termination; any
 * other value picks close.
 */
package unnamed;

public final class DeferrableSurfaceCompleter implements Completer {

    public final int               kind;
    public final DeferrableSurface surface;

    public DeferrableSurfaceCompleter(
            DeferrableSurface surface,
                                  int kind
    ) {
        this.kind    = kind;
        this.surface = surface;
    }

    @Override
    public final Object attachCompleter(SnapshotTarget completer) {
        switch (this.kind) {
            case 0: {
                // The field is written while holding the surface's lock, so the write is ordered
                // with any code that synchronizes on the same lock.
                synchronized (surface.lock) {
                    surface.terminationCompleter = completer;
                }
                return "DeferrableSurface-termination"+"("+surface+")";
            }
            default: {
                synchronized (surface.lock) {
                    surface.closeCompleter = completer;
                }
                return "DeferrableSurface-close"+"("+surface+")";
            }
        }
    }
}
