/*
 * Suspend helpers that retry a flow source and run ScopeWork in a scope's context.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

suspend fun FlowCollector<*>.retryFlowCoroutine(source: FlowSource, cause: Throwable) {
    FlowSource.retry(source)
}

suspend fun ScopeHolder.closeScopeWork(flag: Boolean): Any? {
    // Throws IllegalStateException once the scope is closed.
    check(!closed.get()) { "This scope has already been closed." }
    return withContext(scopeContext, ScopeWork(this, null, 1))
}
