/*
 * Suspends the caller for three seconds; the passed scope is never used.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class GCWorker {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(3000)
    }
}
