// Stand-in for the work runtime of the work scheduler: a worker's run context, its foreground set-up, constraint tracking.
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ListeningExecutorService
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.guava.await

class WorkDefinition(val workerName: String, val requiresForeground: Boolean)

class WorkExecutors(val backgroundExecutor: Executor)

class WorkRunContext(val workDefinition: WorkDefinition, val executors: WorkExecutors, val appContext: Context)

// Runs its body on its own thread; foregroundInfo is the notification it runs under when in the foreground.
class BackgroundWorker(val foregroundInfo: Notification?, private val body: Callable<Any?>) {
    private val executor: ListeningExecutorService = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor())

    fun beginWork(): ListenableFuture<Any?> = executor.submit(body)
}

// Puts a worker in the foreground: its notification is shown under the worker's name.
class ForegroundInfoUpdater {
    fun setForeground(context: Context, workerName: String, notification: Notification) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel(notification.channelId, workerName, NotificationManager.IMPORTANCE_LOW))
        manager.notify(workerName.hashCode(), notification)
    }
}

fun ForegroundSetupLambda(worker: BackgroundWorker, spec: WorkDefinition, updater: ForegroundInfoUpdater, context: Context, cont: Continuation<*>?, kind: Int): suspend CoroutineScope.() -> Unit = {
    updater.setForeground(context, spec.workerName, worker.foregroundInfo ?: throw IllegalStateException("No foreground info for " + spec.workerName))
}

object WorkLogger {
    fun get() = this

    fun debug(tag: String, message: String) = Log.d(tag, message)
}

object WorkRunner {
    const val TAG = "WorkRunner"

    // The work's result; cancelling the wait cancels the work.
    suspend fun awaitWork(future: ListenableFuture<Any?>, worker: BackgroundWorker) = future.await()
}

// Whether the constraints of the work are met, as the device reports it.
class ConstraintMonitor {
    val met = MutableStateFlow(true)

    fun track(spec: WorkDefinition) = met
}

interface ConstraintStateListener {
    fun onConstraintState(state: Any?, spec: WorkDefinition)
}
