package unnamed;

import java.util.concurrent.Callable;

// Runs a callable and completes the completer with its result or its failure.
public final class Task implements Runnable {
    public final int kind;
    public final Callable callable;
    public final ResultCompleter completer;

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
