package unnamed;

import java.util.concurrent.CompletableFuture;

public class Completer extends CompletableFuture<Object> {
    public boolean set(Object value) {
        return complete(value);
    }
}
