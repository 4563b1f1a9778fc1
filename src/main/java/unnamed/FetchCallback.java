package unnamed;

import kotlinx.coroutines.CoroutineScope;

/** The scope a fetch's callbacks run in; cancelling it stops them. */
public final class FetchCallback {
    public final CoroutineScope scope;

    public FetchCallback(CoroutineScope scope) {
        this.scope = scope;
    }
}
