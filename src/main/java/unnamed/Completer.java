package unnamed;

/** Hands a completer to whoever will complete it, and returns a label for it. */
public interface Completer {
    Object attachCompleter(SnapshotTarget completer);
}
