package unnamed;

import kotlinx.coroutines.CoroutineScope;

public class FetchCallback {
    public final CoroutineScope scope;

    public FetchCallback(CoroutineScope scope) {
        this.scope = scope;
    }
}
