package unnamed;

import java.util.concurrent.Callable;

// Runs a callable and completes the completer with its result or its failure.
public final class Task implements Runnable {
    private final int kind;
    private final Callable callable;
    private final ResultCompleter completer;

    public Task(int kind, Callable callable, ResultCompleter completer) {
        this.kind = kind;
        this.callable = callable;
        this.completer = completer;
    }

    @Override
    public void run() {
        try {
            completer.complete(callable.call());
        } catch (Throwable error) {
            completer.fail(error);
        }
    }
}
