/*
 * Top-level suspend functions serve several subsystems: a background-task plugin's method-channel
 * dispatch and task control, callback engine teardown, camera shutdown, opening and request
 * queuing, a persistent store's read and update path, preference reads and writes, and work
 * execution. They share no state with each other; each one acts on the receiver or holder passed
 * in, often under that object's mutex or lock. A common pattern hands work to another context with
 * withContext, launch or async, then suspends on a CompletableDeferred or awaited result for the
 * outcome. Failures are either rethrown to the caller or turned into a result value for a callback
 * or listener.
 */
package unnamed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

// Sends a notification tap to the background channel; null when no channel is attached
fun notifyNotificationTap(
    plugin: TaskWorker,
    argument: String,
    code: Int,
    tapResult: CompletableDeferred<Any?>
): Unit? {
    // When backgroundChannel is unset, nothing is sent and null is returned, so callers can tell a
    // missing channel from a dispatched call. Unit only means the call was sent, not that it
    // succeeded.
    val channel = plugin.backgroundChannel ?: return null
    // The argument and code go out as a two-element list, and tapResult is handed to the callback,
    // so callers await tapResult for the reply.
    channel.invokeMethod("notificationTap", listOf(argument, code), DeferredResultCallback(0, tapResult))
    return Unit
}

// Tries each task source in turn until one of them handles the pause
suspend fun TaskWorker.pauseTask(call: ChannelDispatcher): Boolean {
    // Arguments must be a String task id; any other type throws ClassCastException, which
    // handleMethodCall does not turn into an error reply because it only catches PluginException.
    val taskId = call.arguments as String
    // Registries are checked in a fixed order, and the first one that owns the id decides the
    // result, so an id owned by two registries is only paused by the earlier one.
    if (TaskRegistry.ownsTask(applicationContext, taskId)) {
        return TaskRegistry.pause(applicationContext, taskId)
    }
    if (PendingTaskRegistry.ownsTask(applicationContext, taskId)) {
        return PendingTaskRegistry.pause(applicationContext, taskId)
    }
    if (SecondaryTaskRegistry.ownsTask(applicationContext, taskId)) {
        return SecondaryTaskRegistry.pause(applicationContext, taskId)
    }
    // Tasks owned by BlockedTaskRegistry are never paused here and always report false.
    if (BlockedTaskRegistry.ownsTask(applicationContext, taskId)) {
        return false
    }
    // With no background handler, the pause is recorded through rememberPause and true is
    // returned, so the request is kept for later rather than refused.
    val handler = TaskWorker.backgroundHandler(applicationContext)
    if (handler == null) {
        TaskWorker.rememberPause(taskId)
        return true
    }
    // A null from the handler is treated like a missing handler: the pause is remembered and true
    // is returned. A non-null answer is returned unchanged.
    val paused = handler.pause(taskId)
    if (paused != null) {
        return paused
    }
    TaskWorker.rememberPause(taskId)
    return true
}

/**
 * Each method name maps to one handler, and the reply is sent once through result.success. Most
 * handlers run through withContext on defaultScope's context, so this call suspends until they
 * finish.
 */
suspend fun TaskWorker.handleMethodCall(call: ChannelDispatcher, result: CompletableCallback) {
    try {
        // Entries that reuse PluginCallLambda, TaskCallLambda or PluginQueryLambda differ only in
        // the final integer, which alone separates, for example, registerLogicalTaskHandler (9)
        // from unregisterLogicalTaskHandler (10).
        when (call.method) {
            "platformVersion" -> result.success(Build.VERSION.SDK_INT.toString())
            "enqueue" -> result.success(
                withContext(defaultScope.coroutineContext, EnqueueLambda(this, call, null))
            )
            "enqueueAll" -> result.success(
                withContext(defaultScope.coroutineContext, EnqueueAllLambda(this, call, null))
            )
            "registerCallbackDispatcher" -> result.success(registerCallbackDispatcher(call))
            "registerLogicalTaskHandler" -> result.success(
                withContext(defaultScope.coroutineContext, PluginCallLambda(call, this, null, 9))
            )
            "unregisterLogicalTaskHandler" -> result.success(
                withContext(defaultScope.coroutineContext, PluginCallLambda(call, this, null, 10))
            )
            "resumeLogicalTask" -> result.success(resumeLogicalTask(call))
            "allTasks" -> result.success(
                withContext(defaultScope.coroutineContext, AllTasksLambda(this, call, null))
            )
            "cancelTasksWithIds" -> result.success(
                withContext(defaultScope.coroutineContext, TaskCallLambda(call, this, null, 0))
            )
            "killTaskWithId" -> result.success(killTaskWithId(call))
            "taskForId" -> result.success(
                withContext(defaultScope.coroutineContext, TaskForIdLambda(this, call, null))
            )
            "pause" -> result.success(
                withContext(defaultScope.coroutineContext) { pauseTask(call) }
            )
            "pauseAll" -> result.success(
                withContext(defaultScope.coroutineContext, PauseAllLambda(this, call, null))
            )
            "reset" -> result.success(
                withContext(defaultScope.coroutineContext, ResetLambda(this, call, null))
            )
            "popResumeData" -> result.success(
                withContext(defaultScope.coroutineContext, PluginQueryLambda(this, null, 3))
            )
            "popProgressUpdates" -> result.success(
                withContext(defaultScope.coroutineContext, PluginQueryLambda(this, null, 2))
            )
            "popStatusUpdates" -> result.success(
                withContext(defaultScope.coroutineContext, PluginQueryLambda(this, null, 4))
            )
            "openFile" -> result.success(openFile(call))
            "moveToSharedStorage" -> result.success(
                withContext(defaultScope.coroutineContext, TaskCallLambda(call, this, null, 2))
            )
            "pathInSharedStorage" -> result.success(pathInSharedStorage(call))
            "updateNotification" -> result.success(
                withContext(defaultScope.coroutineContext, PluginCallLambda(call, this, null, 11))
            )
            "testSuggestedFilename" -> result.success(testSuggestedFilename(call))
            "requestPermission" -> result.success(requestPermission(call))
            "permissionStatus" -> result.success(permissionStatus(call))
            "shouldShowPermissionRationale" -> result.success(shouldShowPermissionRationale(call))
            "forceFailPostOnBackgroundChannel" -> {
                // This global flag is read by postQueuedCallbacks, which then reports every post
                // as undelivered. A non-Boolean argument throws ClassCastException.
                TaskWorker.forceFailPostOnBackgroundChannel = call.arguments as Boolean
                result.success(null)
            }
            "configBypassTLSCertificateValidation" -> result.success(
                configBypassTLSCertificateValidation()
            )
            "configRequestTimeout" -> result.success(configRequestTimeout(call))
            "configProxyAddress" -> result.success(configProxyAddress(call))
            "configProxyPort" -> result.success(configProxyPort(call))
            "configCheckAvailableSpace" -> result.success(configCheckAvailableSpace(call))
            "configHoldingQueue" -> result.success(
                withContext(defaultScope.coroutineContext, TaskCallLambda(call, this, null, 1))
            )
            "requireWiFi" -> result.success(
                withContext(defaultScope.coroutineContext, TaskCallLambda(call, this, null, 3))
            )
            "getRequireWiFiSetting" -> result.success(
                withContext(defaultScope.coroutineContext, PluginQueryLambda(this, null, 1))
            )
            "getTaskTimeout" -> result.success(540000L)
            "configUseExternalStorage" -> result.success(configUseExternalStorage(call))
            "configForegroundFileSize" -> result.success(configForegroundFileSize(call))
            "chunkStatusUpdate" -> result.success(
                withContext(defaultScope.coroutineContext, ScopedBlock(call, null, 0))
            )
            "chunkProgressUpdate" -> result.success(
                withContext(defaultScope.coroutineContext, CallArgumentsLambda(call, null, 1))
            )
            "configUseCacheDir" -> result.success(configUseCacheDir(call))
            "configSkipExistingFiles" -> result.success(configSkipExistingFiles(call))
            "configTempFilePath" -> result.success(configTempFilePath(call))
            else -> throw PluginException("notImplemented", "Method ${call.method} not implemented")
        }
    } catch (e: PluginException) {
        // Only PluginException becomes an error reply, always with null details. Any other
        // exception escapes this function and no reply is sent.
        result.error(e.code, e.errorMessage, null)
    }
}

// Tears down the callback engine once it has stayed unused for a while
suspend fun CallbackEngineHolder.destroyIdleEngine() {
    // The wait happens before the mutex is taken, so other users can raise activeCount during the
    // 30 s. The count is then checked again under the lock.
    delay(30000L)
    mutex.withLock {
        // The engine is torn down only when nobody holds it; otherwise it survives and this call
        // simply ends.
        if (activeCount.get() == 0) {
            val idleEngine = engine
            if (idleEngine != null) {
                val idleChannel = channel
                // Both fields are cleared under the lock before destroyEngine runs, so the next
                // holder of the mutex finds no engine rather than one being destroyed.
                engine = null
                channel = null
                Log.d("Callbacks", "Destroying idle callback FlutterEngine (registerPlugins=$registerPlugins)")
                CallbackEngineHolder.destroyEngine(idleEngine, idleChannel)
            }
        }
    }
}

suspend fun CameraBackend.shutdownCameras() {
    // Only the read of activeCameras happens under lock; the cameras are then awaited one at a
    // time outside it.
    val cameras = synchronized(lock) { activeCameras }
    for (camera in cameras) {
        Log.d("CXCP", "Camera2Backend#shutdownAsync: Awaiting closure from $camera")
        // A camera that does not report closure is only logged, and shutdown continues with the
        // next one.
        if (!camera.awaitClosed()) {
            Log.w("CXCP", "Failed to await closure from $camera!")
        }
    }
    Log.d("CXCP", "Camera2Backend#shutdownAsync: Closing all cameras (if any)")
    val manager = deviceManager
    manager.controller.lifecycle.closeSignal.complete(Unit)
    // After the close signal completes, a close-all request is queued, and its completion is
    // awaited at the end.
    val request = CloseAllRequest()
    val completion = request.completion
    // trySend never suspends. When it fails because the queue is full or closed, completion is
    // completed here so the await below cannot hang.
    if (!manager.requestQueue.channel.trySend(request).isSuccess) {
        Log.e("CXCP", "Camera close all request failed!")
        completion.complete(Unit)
    }
    completion.await()
}

/**
 * Suspends for as long as the flow emits, and passes each value to ForwardingCollector together
 * with cameraId and listener.
 */
suspend fun StateFlowHolder.forwardStates(cameraId: String, listener: StateListener) {
    (flow as Flow<Any?>).collect(ForwardingCollector(0, cameraId, listener))
}

// Opens the camera; failures are reported to the listener instead of being thrown
suspend fun CameraOpener.openCameraSafely(cameraId: String, listener: CameraOpenListener): Any? {
    // Only Exception is caught, so Errors still propagate. This function always returns null,
    // whether or not the open succeeded.
    try {
        deviceOpener.openCamera(cameraId, listener)
    } catch (e: Exception) {
        Log.w("CXCP", "Failed to open " + CameraIdFormat.describe(cameraId), e)
        val errorCode = CameraErrors.errorCodeOf(e)
        // When errorCodeOf returns 0, the listener is not notified and the failure is only logged.
        if (errorCode != 0) {
            listener.onCameraError(
                null,
                CameraError(CameraErrorKind.CAMERA2_EXCEPTION, CameraErrorCode(errorCode), e, 2)
            )
        }
        CameraErrors.errorCodeOf(e)
    }
    return null
}

suspend fun ValueHolder.loadValue(source: ValueSource) {
    // Suspends until load returns. If load throws, value keeps its previous content.
    value = source.load()
}

// Emits the current data, then every later update of the in-memory state
suspend fun FlowCollector<Any?>.emitStoreData(store: PersistentStore) {
    // The current state is read on the store's own scope before subscribing to updates. Its type
    // picks the branch below.
    val current = withContext<Any?>(store.scope.coroutineContext, StoreLambda(store, null, 2)) as StoreState
    // A data state emits its value, a read error rethrows its cause, and a final state ends the
    // flow with no emission. An uninitialized or stale state throws IllegalStateException through
    // error().
    when (current) {
        is DataState -> emit(current.value)
        is UninitializedState -> error(
            "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
        )
        is ReadErrorState -> throw current.error
        is FinalState -> return
        is StaleState -> error(
            "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
        )
    }
    // Later updates come from the in-memory state flow. takeWhile ends the stream when its
    // predicate fails, and dropWhile is given the already-emitted state so leading updates can be
    // skipped relative to it.
    val updates = store.inMemoryCache.stateFlow
        .onStart(StoreLambda(store, null, 0))
        .takeWhile(PredicateLambda(2, null, 3))
        .dropWhile(SuspendTaskLambda(current, null, 7) as suspend (StoreState) -> Boolean)
    // The completion handler tied to store runs when collection ends, whether normally, by error
    // or by cancellation.
    emitAll(WrappedFlow(updates, 1).onCompletion(CompletionLambda(store, null)))
}

// Queues an update for the write actor and waits for its outcome
suspend fun CoroutineScope.sendUpdate(store: PersistentStore, transform: suspend (Any?) -> Any?): Any? {
    // completion is the only way the actor's outcome reaches this caller.
    val completion = CompletableDeferred<Any?>()
    val state = store.inMemoryCache.currentState()
    // A DataState is sent as a StaleState with the same version, so the message records the
    // version seen at send time. For example, DataState at version 5 becomes StaleState(5); any
    // other state passes unchanged.
    val lastState: StoreState = if (state is DataState) StaleState(state.version) else state
    val message = UpdateMessage(transform, completion, lastState, this.coroutineContext)
    val actor = store.writeActor
    // trySend never suspends. If the queue is closed, the close cause is rethrown, or
    // ClosedSendChannelException when it closed normally.
    val sendResult = actor.messageQueue.trySend(message)
    if (sendResult.isClosed) {
        throw sendResult.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
    }
    // A send that failed without the queue being closed makes this check throw
    // IllegalStateException.
    check(sendResult.isSuccess)
    // The counter tracks queued messages, and only the sender that moves it from 0 launches the
    // consumer. For example, three sends to an idle actor see 0, 1 and 2, so only the first
    // launches and the other two rely on that running consumer.
    if (actor.counter.remaining.getAndIncrement() == 0) {
        actor.scope.launch(block = ScopedBlock(actor, null, 23))
    }
    // Suspends until the actor completes the deferred; an exceptional completion rethrows here.
    return completion.await()
}

/**
 * Suspends until the processor's returned deferred completes, and rethrows if it fails.
 */
suspend fun CameraControls.submitRequests(requests: List<*>, options: RequestOptions): Any? =
    processor.submitRequests(requests, options).await()

suspend fun CameraControls.submitParameters(target: CaptureTarget, parameters: Map<*, *>): Any? =
    processor.submitParameters(target, parameters).await()

suspend fun TaskEntry.cancelActive(scheduler: TaskScheduler?, context: Context) {
    // A null scheduler throws IllegalArgumentException with this message before any cancellation
    // is attempted.
    val workManager = requireNotNull(scheduler) { "workManager required when cancelActiveExecutor is omitted" }
    TaskWorker.cancelActiveTaskWithId(context, taskId, workManager)
}

suspend fun PreferenceStore.readValue(key: PreferenceKey, defaultValue: Any?): Any? {
    // Only the first snapshot is taken from the data flow. An empty flow, a missing key or a
    // stored null all fall back to defaultValue.
    val snapshot = dataStore.data().firstOrNull() as PreferenceSnapshot?
    return snapshot?.get(key) ?: defaultValue
}

suspend fun PreferenceStore.writeValue(key: PreferenceKey, value: Long?): Any? =
    PreferenceEditor.edit(dataStore, PreferenceWriteLambda(key, value, null, 0))

/**
 * The outcome of block is forwarded to completer as a value, a cancellation or an exception.
 */
suspend fun CoroutineScope.completeFuture(block: suspend CoroutineScope.() -> Any?, completer: FutureCompleter) {
    try {
        completer.set(block())
    } catch (e: CancellationException) {
        completer.setCancelled()
    } catch (e: Throwable) {
        completer.setException(e)
    }
}

suspend fun cancelBatchTasks(
    context: Context,
    batch: TaskBatch,
    pendingResult: BroadcastReceiver.PendingResult
) {
    try {
        // Ids are taken from the batch entries in their order, and all of them are cancelled in
        // one call.
        val ids = batch.entries().map { it.taskId }
        TaskWorker.cancelTasksWithIds(context, ids)
    } finally {
        // finish runs in finally, so the broadcast's pending result is released even when
        // cancellation throws.
        pendingResult.finish()
    }
}

// Drops the batch a little later once all of its tasks have completed
suspend fun releaseFinishedBatch(batchId: String) {
    // The delay runs outside the mutex, so other batch updates are not blocked while waiting.
    delay(5000L)
    BatchRegistry.mutex.withLock {
        val batches = BatchRegistry.batches
        // The batch is removed only when every result has completed. For example, 3 of 3 removes
        // it, 2 of 3 keeps it, and an unknown batchId does nothing.
        val batch = batches[batchId]
        if (batch != null && batch.completedCount() == batch.results.size) {
            batches.remove(batchId)
        }
    }
}

suspend fun onCameraSetEmitted(cameras: List<*>, source: CameraPresenceSource, firstUpdate: BooleanHolder) {
    Log.d("PipePresenceSrc", "Flow emitted new camera set: " + cameras.joinToString())
    // While monitoring is stopped, emitted sets are dropped entirely.
    if (!source.isMonitoring.get()) {
        Log.d("PipePresenceSrc", "Ignoring camera update because monitoring is stopped.")
    } else if (!firstUpdate.value) {
        source.updateCameras(null, cameras)
    } else {
        // The first emission ignores the emitted list and waits for a fresh query. The flag is
        // cleared only afterwards, so if the query throws, the next emission queries again.
        Log.i("PipePresenceSrc", "Handling first camera set, triggering fresh query.")
        source.queryCameras().await()
        firstUpdate.value = false
    }
}

// Runs queued items one at a time while reacting to new input and finished jobs
suspend fun CoroutineScope.runProcessingQueue(queue: ProcessingQueue): Any? {
    // pending holds items not yet started, and current holds the single running job, null when
    // idle.
    val pending = queue.pending
    val current = ValueHolder(0)
    var failure: Throwable? = null
    while (isActive) {
        try {
            // select resumes on whichever comes first: a new incoming item or the running job
            // finishing.
            select<Any?> {
                queue.incoming.onReceive(SuspendTaskLambda(queue, null, 18) as suspend (Any?) -> Any?)
                // With no running job, only the incoming-channel clause is registered.
                val running = current.value as Deferred<Any?>?
                running?.onAwait(SelectLambda(current, null, 0))
            }
        } catch (e: CancellationException) {
            Log.d("CXCP", "PruningProcessingQueue: Scope cancelled")
            // Cancellation ends the loop with no failure. Any other exception is recorded and
            // rethrown after onProcessingFinished.
            break
        } catch (e: Throwable) {
            Log.e("CXCP", "Encountered exception during processing", e)
            failure = e
            break
        }
        // A new job starts only when none is running, so items are processed one at a time, oldest
        // first.
        if (!pending.isEmpty() && current.value == null) {
            val next = pending.first()
            val job = async(block = ScopedBlock(queue, next, null, 21))
            // If the new job is already cancelled, the loop stops and the item stays at the head
            // of pending.
            if (job.isCancelled) {
                Log.i("CXCP", "Unable to process $next due to Job cancellation")
                break
            }
            // The item leaves pending only after its job exists, so it is never lost between
            // removal and start.
            pending.removeFirst()
            current.value = job
        }
    }
    // Runs on every exit from the loop, before any failure is rethrown.
    queue.onProcessingFinished(failure)
    if (failure != null) {
        throw failure
    }
    return null
}

// Posts each queued callback on the main thread and reports whether it was delivered
suspend fun postQueuedCallbacks() {
    // Posts are handled in order, and each one waits for its delivery result before the next
    // begins.
    for (post in BackgroundPostQueue.posts) {
        // Each post is sent once, by the drain that takes it out of the queue.
        if (!BackgroundPostQueue.posts.remove(post)) continue
        val delivered = CompletableDeferred<Any?>()
        // The main-thread block is given delivered, which reports whether the post arrived.
        withContext(Dispatchers.Main, SuspendTaskLambda(post, delivered, null, 19) as suspend CoroutineScope.() -> Any?)
        // When the forced-fail flag is set, success is false and delivered is not awaited.
        val success = if (!TaskWorker.forceFailPostOnBackgroundChannel) delivered.await() as Boolean else false
        // Result handling is launched on IO only when a listener exists, so this loop does not
        // wait for it.
        if (post.onResult != null || post.onComplete != null) {
            BackgroundPostQueue.scope.launch(Dispatchers.IO, block = PostResultLambda(success, post, null))
        }
    }
}

suspend fun CoroutineScope.completeFrom(deferred: CompletableDeferred<Any?>, block: suspend CoroutineScope.() -> Any?) {
    // Throwable is caught, including cancellation, so deferred always completes, either with the
    // value or exceptionally.
    val outcome = try {
        Result.success(block())
    } catch (e: Throwable) {
        Result.failure(e)
    }
    deferred.completeWith(outcome)
}

suspend fun dispatchIntent(intentDispatcher: IntentDispatcher, callback: (Result<Unit>) -> Unit, extras: Map<*, *>) {
    try {
        // The Intent is built on the dispatcher's own coroutine dispatcher, then delivered back on
        // the caller's context.
        val intent = withContext(
            intentDispatcher.coroutineDispatcher,
            SuspendTaskLambda(intentDispatcher, extras, null, 21) as suspend CoroutineScope.() -> Any?
        ) as Intent
        intentDispatcher.deliver(intent)
        callback(Result.success(Unit))
    } catch (e: CancellationException) {
        // Cancellation is rethrown, so the callback never receives it as a failure; every other
        // error goes to the callback.
        throw e
    } catch (e: Throwable) {
        callback(Result.failure(e))
    }
}

suspend fun PreferenceWriter.writeList(key: String, values: List<*>) {
    // The stored string is this constant prefix followed by listEncoder's output, so the prefix is
    // part of the stored format.
    val encoded = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + listEncoder.encode(values)
    putString(key, encoded)
}

suspend fun CaptureRequestQueue.cancelPendingRequests() {
    // Under the mutex, every queued request is polled, and each non-null result is failed with the
    // reset exception, leaving the queue empty.
    mutex.withLock {
        while (!requests.isEmpty()) {
            val request = requests.poll()
            request?.result?.completeExceptionally(
                CaptureFailureException("Capture request is cancelled due to a reset", 3, null)
            )
        }
    }
}

// Waits until cancelled, then drops the connection unless the request already completed
suspend fun disconnectWhenCancelled(
    completed: BooleanHolder,
    holder: ConnectionHolder,
    connection: HttpURLConnection
): Nothing {
    // This function never returns normally; it only leaves through cancellation.
    try {
        awaitCancellation()
    } finally {
        // Disconnects only when the request did not complete, preferring the holder's active
        // connection and falling back to the one passed in.
        if (!completed.value) {
            (holder.activeConnection ?: connection).disconnect()
        }
    }
}

suspend fun ProducerScope<Any?>.trackLayout(tracker: LayoutInfoTracker, activity: Activity) {
    // Each layout value from the backend is sent into this producer's channel through the
    // consumer.
    val consumer = ChannelSendConsumer(this, 6)
    tracker.backend.registerCallback(activity, CallbackExecutor(2), consumer)
    // The producer stays open until its collector closes, and the callback is then unregistered,
    // so it lives only as long as the collection.
    awaitClose(UnregisterCallback(tracker, consumer))
}

suspend fun ConstraintMonitor.forwardConstraints(spec: WorkDefinition, listener: ConstraintStateListener) {
    // Suspends while track(spec) emits, and forwards each state to listener together with spec.
    track(spec).collect(ForwardingCollector(2, listener, spec))
}

suspend fun WorkRunContext.runWork(worker: BackgroundWorker, updater: ForegroundInfoUpdater): Any? {
    val spec = workDefinition
    // Below API 31 the foreground setup runs on the background executor before the work starts
    if (spec.requiresForeground && Build.VERSION.SDK_INT < 31) {
        val executor = executors.backgroundExecutor
        // Suspends until the foreground setup finishes; if it throws, the work never starts.
        withContext(
            executor.asCoroutineDispatcher(),
            ForegroundSetupLambda(worker, spec, updater, appContext, null, 10)
        )
    }
    WorkLogger.get().debug(WorkRunner.TAG, "Starting work for " + spec.workerName)
    // The work begun by the worker is awaited through awaitWork, and its result is returned.
    return WorkRunner.awaitWork(worker.beginWork(), worker)
}
