package unnamed;

import java.util.concurrent.CompletableFuture;

public final class ResultCompleter {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public void complete(Object value) {
        future.complete(value);
    }

    public void fail(Throwable error) {
        future.completeExceptionally(error);
    }
}
