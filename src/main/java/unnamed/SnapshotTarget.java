package unnamed;

import com.google.common.util.concurrent.SettableFuture;

/** Completes its future with a snapshot, or fails it. */
public final class SnapshotTarget {
    public final SettableFuture<Object> future = SettableFuture.create();

    public boolean fail(Exception cause) {
        return future.setException(cause);
    }
}
