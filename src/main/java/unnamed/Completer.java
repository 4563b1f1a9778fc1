package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** A completer: a surface hands it the target to complete; a write actor's (kind 3) counts its queued messages. */
public interface Completer<R> {
    default Object attachCompleter(SnapshotTarget completer) {
        throw new UnsupportedOperationException();
    }

    default AtomicInteger getRemaining() {
        throw new UnsupportedOperationException();
    }
}
