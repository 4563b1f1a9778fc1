/*
 * Loads an allowlist in one of two modes, chosen by the constructor. The first constructor wires
 * session state, configs, clock and client for loadAllowlist. That method resolves a cache entry
 * for a tag, packs it with settings into an AllowlistRequest and hands it to getAllowlist inside a
 * supervisor scope. The second constructor wires a goldblum client, request and metrics logger for
 * fetch, which makes one timed call and keeps its result in allowlist. The two modes share no
 * state, so each method must run only on an instance built by its matching constructor.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * Used either to load the allowlist through [loadAllowlist] or to make a single goldblum call
 * through [fetch]. Each constructor sets only the properties that its path reads.
 */
class AccelerationAllowlistLoader : Fetcher {

  var context: FetchContext? = null
  /**
   * Reading any lateinit property that this instance's constructor did not set throws
   * UninitializedPropertyAccessException; the private setters keep each value fixed after
   * construction.
   */
  lateinit var store: SessionState
    private set
  lateinit var networkConfig: NetworkConfig
    private set
  lateinit var storageConfig: StorageConfig
    private set
  lateinit var clockSource: ClockSource
    private set
  lateinit var cacheBehavior: CameraInteropConfig
    private set
  lateinit var client: ContextHolder
    private set
  /**
   * Only the first constructor creates this, as a fresh uncompleted deferred.
   */
  lateinit var deferred: CompletableDeferred<AllowlistResponse?>
    private set

  /** Result of the last successful goldblum call made by [fetch]. */
  var allowlist: Any? = null
  lateinit var sessionMeasurement: Measurement
    private set
  lateinit var requestTag: String
    private set
  lateinit var algorithm: String
    private set
  lateinit var request: GoldblumRequest
    private set
  lateinit var onResponse: ResponseHandler
    private set
  lateinit var goldblumClient: GoldblumClient
    private set
  lateinit var metricsLogger: MetricsLogger
    private set

  constructor(
    context: FetchContext,
    store: SessionState,
    networkConfig: NetworkConfig,
    storageConfig: StorageConfig,
    clockSource: ClockSource,
    cacheBehavior: CameraInteropConfig,
    client: ContextHolder
  ) {
    this.context = context
    this.store = store
    this.networkConfig = networkConfig
    this.storageConfig = storageConfig
    this.clockSource = clockSource
    this.cacheBehavior = cacheBehavior
    this.client = client
    deferred = CompletableDeferred()
  }

  constructor(
    sessionMeasurement: Measurement,
    requestTag: String,
    algorithm: String,
    request: GoldblumRequest,
    onResponse: ResponseHandler,
    goldblumClient: GoldblumClient,
    metricsLogger: MetricsLogger
  ) {
    this.sessionMeasurement = sessionMeasurement
    this.requestTag = requestTag
    this.algorithm = algorithm
    this.request = request
    this.onResponse = onResponse
    this.goldblumClient = goldblumClient
    this.metricsLogger = metricsLogger
  }

  /**
   * Load the allowlist.
   *
   * Takes the entry for [tag] from the in-memory cache, loading it off the calling context if it
   * is not there, and then runs the fetch in a supervisor scope.
   */
  suspend fun loadAllowlist(
    tag: String,
    networkTimeoutSecs: Int,
    retryIntervalSecs: Long,
    allowlistSources: GoldblumEndpoint,
    callbacks: FetchCallback
  ): AllowlistResponse? {
    // The map read happens under the map's own lock. Only a miss falls through to store.loadEntry,
    // which runs on the IO dispatcher so that load stays off the calling context.
    val cacheEntry =
      synchronized(store.entries) { store.entries[tag] }
        ?: withContext(store.dispatchers.io) { store.loadEntry(tag) }
    val request =
      AllowlistRequest(
        tag = tag,
        cacheEntry = cacheEntry,
        networkTimeoutSecs = networkTimeoutSecs,
        retryIntervalSecs = retryIntervalSecs,
        clockSource = clockSource,
        networkConfig = networkConfig,
        allowlistSources = allowlistSources,
        storageConfig = storageConfig,
        client = client,
        callbacks = callbacks,
        deviceTtlSecs = cacheBehavior.cameraDeviceStateCallback,
        validityTtlSecs = cacheBehavior.cameraCaptureSessionListener
      )
    // A supervisor scope keeps one failing child coroutine started by getAllowlist from cancelling
    // its siblings. The scope still waits for all children before it returns.
    return supervisorScope { getAllowlist(tag, request) }
  }

  /**
   * Fetch the allowlist from goldblum, recording the call in a measurement.
   */
  override fun fetch(): Boolean {
    val measurement = Measurement()
    // Timing starts before the call, so the logged measurement covers both success and failure.
    measurement.start()
    try {
      Log.d("AccelerationAllowlist", "Calling goldblum client")
      allowlist = goldblumClient.fetch(request, onResponse, requestTag, algorithm)
      return true
    } catch (exception: FetchException) {
      // On FetchException the previous allowlist value is left unchanged. The error goes both to
      // the session-wide measurement and to this call's measurement.
      Log.d("AccelerationAllowlist", "Exception calling goldblum", exception)
      (sessionMeasurement.errorRecorder as ErrorReporter).report(exception.error)
      (measurement.errorSink as ErrorReporter).report(exception.error)
      return false
    } finally {
      // This runs on every exit, so the measurement is stopped and logged even when an exception
      // other than FetchException propagates to the caller.
      measurement.stop()
      metricsLogger.log(measurement, MetricEvent.ACCELERATION_ALLOWLIST_FETCH)
    }
  }
}
