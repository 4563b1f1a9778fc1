/*
 * Declares small function interfaces and value holders. None of them does more than keep or return
 * what it was given.
 */
package unnamed

fun interface StateCallback {
    fun onState(state: Any?)
}

class StateBroadcaster(val callbacks: Collection<StateCallback>)

class StateUpdate(val state: Any?)

class StateChangeEvent(val state: Any?)

fun interface ReleasableResource {
    fun release()
}

fun interface ValueStore {
    fun read(key: String): Any?
}

open class VersionedSnapshot(val version: Long)

class PreferenceEntries(private val map: Map<PreferenceKey, Any?>) {
    fun asMap() = map

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    operator fun get(key: PreferenceKey) = map[key]
}

object KeySets {
    @JvmField
    val ALL: Set<String> = HashSet()
}

interface EventReporter {
    fun error(code: String, message: String?)
}
