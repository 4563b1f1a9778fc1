@file:JvmName("MutexOps")

package unnamed

import kotlinx.coroutines.sync.Mutex

// The function that LockWithoutOwnerFunction refers to.
suspend fun lockWithoutOwner(mutex: Mutex) = mutex.lock(null)
