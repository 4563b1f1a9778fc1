package unnamed;

import com.google.common.util.concurrent.SettableFuture;

/** Completes a future, here with a failure. */
public class SnapshotTarget {
    public final SettableFuture<Object> future = SettableFuture.create();

    public boolean fail(Exception error) {
        return future.setException(error);
    }
}
