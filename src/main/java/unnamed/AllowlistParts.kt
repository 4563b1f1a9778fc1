/*
 * Supports one allowlist fetch. SessionState keeps entries in memory and reads a missing entry
 * from the file named by its tag. GoldblumEndpoint bundles what a call needs. getAllowlist builds
 * a fresh loader call from the request's endpoint with a new Measurement and runs its fetch on the
 * store's IO dispatcher. The call's allowlist is wrapped in an AllowlistResponse only when fetch
 * returns true.
 */
package unnamed

import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface Fetcher {
    fun fetch(): Boolean
}

class FetchContext
class ClockSource
class NetworkConfig
class StorageConfig

class GoldblumRequest(val url: String, val timeoutMs: Int)

fun interface ResponseHandler {
    fun onResponse(body: ByteArray): Any?
}

class FetchException(val error: Throwable) : Exception(error)

enum class MetricEvent { ACCELERATION_ALLOWLIST_FETCH }

/** Times one call and keeps the errors reported to it. */
class Measurement : ErrorReporter {
    var startNanos = 0L
    /**
     * Stays -1 until stop runs, so -1 means no timing has finished yet.
     */
    var elapsedNanos = -1L
    val errors = ArrayList<Any?>()
    /**
     * Both getters return the measurement itself, so errors reported through either one land in
     * errors.
     */
    val errorRecorder: Any get() = this
    val errorSink: Any get() = this

    fun start() { startNanos = System.nanoTime() }

    fun stop() { elapsedNanos = System.nanoTime() - startNanos }

    override fun report(error: Any?) { errors.add(error) }
}

class SessionDispatchers(val io: CoroutineContext)

/** The allowlist cache: entries in memory, loaded on a miss from one file per tag. */
class SessionState(private val directory: File) {
    val entries = HashMap<String, ByteArray>()
    val dispatchers = SessionDispatchers(Dispatchers.IO)

    /**
     * Returns null when no regular file is named tag; a file that is read is also stored in
     * entries, under a lock on that map.
     */
    fun loadEntry(tag: String): ByteArray? =
        File(directory, tag).takeIf { it.isFile }?.readBytes()?.also { synchronized(entries) { entries[tag] = it } }
}

/** Where allowlists come from: the goldblum client and what one call through it needs. */
class GoldblumEndpoint(
    val client: GoldblumClient,
    val request: GoldblumRequest,
    val algorithm: String,
    val onResponse: ResponseHandler,
    val metricsLogger: MetricsLogger
)

class AllowlistRequest(
    val tag: String,
    val cacheEntry: Any?,
    val networkTimeoutSecs: Int,
    val retryIntervalSecs: Long,
    val clockSource: ClockSource,
    val networkConfig: NetworkConfig,
    val allowlistSources: GoldblumEndpoint,
    val storageConfig: StorageConfig,
    val client: ContextHolder,
    val callbacks: FetchCallback,
    val deviceTtlSecs: Any?,
    val validityTtlSecs: Any?
)

class AllowlistResponse(val tag: String, val allowlist: Any?)

/** The loader's fetch through the request's goldblum client; completes [AccelerationAllowlistLoader.deferred]. */
internal suspend fun AccelerationAllowlistLoader.getAllowlist(tag: String, request: AllowlistRequest): AllowlistResponse? {
    val source = request.allowlistSources
    val call = AccelerationAllowlistLoader(
        Measurement(), tag, source.algorithm, source.request, source.onResponse, source.client, source.metricsLogger
    )
    val response = if (withContext(store.dispatchers.io) { call.fetch() }) AllowlistResponse(tag, call.allowlist) else null
    /**
     * The deferred is completed with null after a false fetch as well, so waiters resume either
     * way.
     */
    deferred.complete(response)
    return response
}
