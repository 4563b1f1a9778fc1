/*
 * Adapts a FrameResult to FrameInfo. It forwards write, getHeader and getTimestamp to the wrapped
 * result, always reports zero flags, and derives its priority from the delegate's status.
 */
package unnamed;

public final class DelegatingFrame implements FrameInfo {
    public final FrameResult delegate;

    public DelegatingFrame(FrameResult delegate) {
        this.delegate = delegate;
    }

    @Override
    public void write(FrameMetadataWriter output) {
        this.delegate.write(output);
    }

    @Override
    public CameraTagConfig getHeader() {
        return this.delegate.getHeader();
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getPriority() {
        // Remaps the status ordinal so that 1 gives 2, 2 gives 3 and 3 gives 1, while ordinal 0 or
        // any larger ordinal gives 0.
        int statusOrdinal = this.delegate.getStatus().ordinal();
        switch (statusOrdinal) {
            case 1: return 2;
            case 2: return 3;
            case 3: return 1;
        }
        return 0;
    }

    @Override
    public long getTimestamp() {
        return this.delegate.getTimestamp();
    }
}
