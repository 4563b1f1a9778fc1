// The data store behind the suspend helpers: its states, its write actor, the preferences on it, and the small bodies the helpers hand on.
package unnamed

import android.content.Context
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlin.coroutines.CoroutineContext

/**
 * These aliases only rename existing types and add no behaviour.
 */
typealias ValueHolder = ValueRef
typealias PreferenceSnapshot = PreferenceEntries
typealias FutureCompleter = ResultCompleter
typealias IntentDispatcher = ShareHelper
typealias ProcessingQueue = PruningQueue

/**
 * The read side of a PersistentStore. load may suspend or throw, and readState turns a thrown
 * Exception into a ReadErrorState.
 */
fun interface ValueSource {
    suspend fun load(): Any?
}

/**
 * The cache starts at UninitializedState and moves to DataState or ReadErrorState on the first
 * read. FinalState is set when the write actor finishes.
 */
sealed interface StoreState

/**
 * The version starts at 0 after a load and rises by one for each saved change.
 */
class DataState(val value: Any?, version: Long) : VersionedSnapshot(version), StoreState

object UninitializedState : StoreState

class ReadErrorState(val error: Throwable) : StoreState

object FinalState : StoreState

class StaleState(version: Long) : VersionedSnapshot(version), StoreState

class StoreCache {
    val stateFlow = MutableStateFlow<StoreState>(UninitializedState)

    fun currentState() = stateFlow.value
}

class UpdateMessage(val transform: suspend (Any?) -> Any?, val deferred: CompletableDeferred<Any?>, val lastState: StoreState, val context: CoroutineContext)

// A value in storage: read on first use, each update run by the one write actor and saved, each new state published.
class PersistentStore(val scope: CoroutineScope, private val storage: ValueSource, private val save: suspend (Any?) -> Unit) {
    val inMemoryCache = StoreCache()
    /**
     * StoreLambda's non-read block increments this count, and the completion block from
     * CompletionLambda decrements it.
     */
    val collectors = AtomicInteger()
    /**
     * The three lambdas mark the cache final, fail a message's deferred with the given cause or a
     * "Store closed" CancellationException, and run update on a message.
     */
    internal val writeActor = ChannelWatcher<UpdateMessage, Any?>(
        scope,
        { inMemoryCache.stateFlow.value = FinalState },
        { message, cause -> message.deferred.completeExceptionally(cause ?: CancellationException("Store closed")) },
        { update(it as UpdateMessage) },
    )

    /**
     * Loads only from UninitializedState. A failed load stays cached as ReadErrorState and is not
     * retried here, and a FinalState never triggers a load.
     */
    suspend fun readState(): StoreState {
        if (inMemoryCache.currentState() is UninitializedState) {
            inMemoryCache.stateFlow.value = try {
                DataState(storage.load(), 0)
            } catch (e: Exception) {
                ReadErrorState(e)
            }
        }
        return inMemoryCache.currentState()
    }

    /**
     * A cached read error fails the update with the stored exception. The store saves and
     * publishes only when the new value differs by equals, which moves version 4 to 5. If save
     * throws, the state is unchanged and the deferred fails.
     */
    private suspend fun update(message: UpdateMessage) {
        try {
            val state = readState()
            if (state is ReadErrorState) throw state.error
            val current = state as DataState
            val value = message.transform(current.value)
            if (value != current.value) {
                save(value)
                inMemoryCache.stateFlow.value = DataState(value, current.version + 1)
            }
            message.deferred.complete(value)
        } catch (e: Exception) {
            message.deferred.completeExceptionally(e)
        }
    }

    fun data(): Flow<Any?> = flow { emitStoreData(this@PersistentStore) }
}

internal val <T> ChannelWatcher<T, *>.messageQueue: Channel<T> get() = channel

internal val ChannelWatcher<*, *>.counter get() = queue

// Kind 2 reads the current state; kind 0 is the collectors' onStart, counting them.
@Suppress("UNCHECKED_CAST")
fun <F> StoreLambda(store: PersistentStore, cont: Continuation<*>?, kind: Int): F {
    val read: suspend CoroutineScope.() -> Any? = { store.readState() }
    val start: suspend FlowCollector<StoreState>.() -> Unit = { store.collectors.incrementAndGet() }
    return (if (kind == 2) read else start) as F
}

/**
 * Passes every state except FinalState.
 */
fun PredicateLambda(arity: Int, cont: Continuation<*>?, kind: Int): suspend (StoreState) -> Boolean = { it !is FinalState }

fun CompletionLambda(store: PersistentStore, cont: Continuation<*>?): suspend FlowCollector<Any?>.(Throwable?) -> Unit = { store.collectors.decrementAndGet() }

/**
 * A DataState yields its value and a ReadErrorState rethrows into the collector. Uninitialized or
 * Final states fail with IllegalStateException.
 */
fun WrappedFlow(flow: Flow<StoreState>, kind: Int): Flow<Any?> = flow.map {
    when (it) {
        is DataState -> it.value
        is ReadErrorState -> throw it.error
        else -> error("Unexpected store state " + it)
    }
}

// The write actor's consumer: hands each queued message to the listener until none is left.
internal fun ScopedBlock(actor: ChannelWatcher<*, *>, cont: Continuation<*>?, kind: Int): suspend CoroutineScope.() -> Unit = {
    do {
        // The receive comes before the check, so each start handles at least one message. With 3
        // queued the loop runs three times, stopping when the decrement reaches zero.
        actor.listener(actor.channel.receive())
    } while (actor.queue.remaining.decrementAndGet() != 0)
}

fun ScopedBlock(queue: ProcessingQueue, item: Any?, cont: Continuation<*>?, kind: Int): suspend CoroutineScope.() -> Any? = { queue.process(item) }

/**
 * Clears the holder and passes the value through unchanged.
 */
fun SelectLambda(holder: ValueHolder, cont: Continuation<*>?, kind: Int): suspend (Any?) -> Any? = { holder.value = null; it }

// The preferences of one file, as a store of PreferenceEntries.
class PreferenceStore(context: Context, name: String, scope: CoroutineScope) {
    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private val file = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Loading wraps each stored name in a PreferenceKey. Saving clears the file and rewrites every
     * entry, so removed keys vanish. Anything that is not a Long, Int, Boolean or Float is stored
     * as a string, and putString with null removes the key.
     */
    val dataStore = PersistentStore(scope, { PreferenceEntries(file.all.mapKeys { PreferenceKey(it.key) }) }) { entries ->
        val editor = file.edit().clear()
        for ((key, value) in (entries as PreferenceEntries).asMap()) {
            val name = (key as PreferenceKey).name
            when (value) {
                is Long -> editor.putLong(name, value)
                is Int -> editor.putInt(name, value)
                is Boolean -> editor.putBoolean(name, value)
                is Float -> editor.putFloat(name, value)
                else -> editor.putString(name, value?.toString())
            }
        }
        // commit writes synchronously, and update publishes the new state only after this returns.
        editor.commit()
    }
}

object PreferenceEditor {
    suspend fun edit(store: PersistentStore, block: suspend (MutableMap<PreferenceKey, Any?>) -> Unit): Any? = coroutineScope {
        sendUpdate(store) {
            // Works on an ordered copy, so block never touches the published entries.
            val entries = LinkedHashMap((it as PreferenceEntries).asMap())
            block(entries)
            PreferenceEntries(entries)
        }
    }
}

/**
 * A null value removes the key; any other value is stored under it.
 */
fun PreferenceWriteLambda(key: PreferenceKey, value: Any?, cont: Continuation<*>?, kind: Int): suspend (MutableMap<PreferenceKey, Any?>) -> Unit = {
    if (value == null) it.remove(key) else it[key] = value
}

class PreferenceWriter(private val store: PreferenceStore) {
    val listEncoder = ListEncoder

    suspend fun putString(key: String, value: String) = PreferenceEditor.edit(store.dataStore, PreferenceWriteLambda(PreferenceKey(key), value, null, 0))

    object ListEncoder {
        // Each element must be a String or null, or the cast throws. [a, null] encodes as
        // ["a",null].
        fun encode(values: List<*>) = JsonArray(values.map { JsonPrimitive(it as String?) }).toString()
    }
}

/**
 * trySend never suspends the calling producer.
 */
fun ChannelSendConsumer(scope: ProducerScope<Any?>, kind: Int) = Consumer<Any?> { scope.trySend(it) }

/**
 * Callbacks run directly on whichever thread delivers them.
 */
fun CallbackExecutor(kind: Int): Executor = MoreExecutors.directExecutor()

/**
 * The returned closure unregisters exactly the consumer passed in here.
 */
fun UnregisterCallback(tracker: LayoutInfoTracker, consumer: Consumer<Any?>): () -> Unit = { tracker.backend.unregisterCallback(consumer) }
