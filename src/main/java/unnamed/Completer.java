package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** A completer: set completes it; a surface hands it the target to complete; a write actor's (kind 3) counts its queued messages. */
public interface Completer<R> {
    default boolean set(Object value) {
        throw new UnsupportedOperationException();
    }

    default Object attachCompleter(SnapshotTarget completer) {
        throw new UnsupportedOperationException();
    }

    default AtomicInteger getRemaining() {
        throw new UnsupportedOperationException();
    }
}
