/*
 * Suspend-style handler contract: an enabled check plus a Continuation-taking handle.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface AsyncRequestHandler {
    boolean isEnabled();

    Object handle(RequestData data, Continuation continuation);
}
