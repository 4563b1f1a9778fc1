// The bodies the download plugin's method channel runs on its default scope, and the joins of its other names.
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

typealias PluginBlock = suspend CoroutineScope.() -> Any?
typealias PluginException = MethodCallException
typealias DeferredResultCallback = DeferredResult
typealias TaskScheduler = WorkScheduler
typealias TaskEntry = ContentItem
typealias TaskRegistry = TaskStatusChecker
typealias PendingTaskRegistry = TaskRetrier
typealias SecondaryTaskRegistry = TaskDeleter
typealias BlockedTaskRegistry = TaskPruner

fun EnqueueLambda(plugin: TaskWorker, call: ChannelDispatcher, cont: Continuation<*>?): PluginBlock = { plugin.enqueue(call.arguments) }

fun EnqueueAllLambda(plugin: TaskWorker, call: ChannelDispatcher, cont: Continuation<*>?): PluginBlock = { (call.arguments as List<*>).map { plugin.enqueue(it) } }

fun AllTasksLambda(plugin: TaskWorker, call: ChannelDispatcher, cont: Continuation<*>?): PluginBlock = { plugin.allTasks() }

fun TaskForIdLambda(plugin: TaskWorker, call: ChannelDispatcher, cont: Continuation<*>?): PluginBlock = { plugin.taskJson(call.arguments as String) }

// Pauses every active task; the ids that paused.
fun PauseAllLambda(plugin: TaskWorker, call: ChannelDispatcher, cont: Continuation<*>?): PluginBlock = {
    plugin.allTasks().map { TaskWorker.decodeTask(it).taskId }.filter { plugin.pauseTask(ChannelDispatcher("pause", it)) }
}

// Cancels every active task; how many there were.
fun ResetLambda(plugin: TaskWorker, call: ChannelDispatcher, cont: Continuation<*>?): PluginBlock = {
    val ids = plugin.allTasks().map { TaskWorker.decodeTask(it).taskId }
    TaskWorker.cancelTasksWithIds(plugin.applicationContext, ids)
    ids.size
}

// 9 and 10 mark whether Dart handles logical tasks; 11 shows [taskJson, text, reason] as the task's notification, or removes it without text.
fun PluginCallLambda(call: ChannelDispatcher, plugin: TaskWorker, cont: Continuation<*>?, kind: Int): PluginBlock = {
    val context = plugin.applicationContext
    when (kind) {
        9, 10 -> PreferenceStores.of(context).edit().putBoolean("logicalTaskHandler", kind == 9).commit()
        else -> {
            val args = call.arguments as List<*>
            val text = args[1] as String?
            if (text == null) NotificationBuilder(context).cancel(TaskWorker.decodeTask(args[0] as String).taskId.hashCode())
            else NotificationHelper.show(context, args[0] as String, text, (args.getOrNull(2) as Number? ?: 1).toInt())
            true
        }
    }
}

// 0 cancels the listed tasks, 1 keeps the holding-queue limits, 2 moves a file to shared storage, 3 keeps the WiFi requirement.
fun TaskCallLambda(call: ChannelDispatcher, plugin: TaskWorker, cont: Continuation<*>?, kind: Int): PluginBlock = {
    when (kind) {
        0 -> TaskWorker.cancelTasksWithIds(plugin.applicationContext, call.arguments as List<*>)
        1 -> plugin.config("holdingQueue", (call.arguments as List<*>).joinToString(","))
        2 -> plugin.moveToSharedStorage(call.arguments as List<*>)
        else -> plugin.config("requireWiFi", call.arguments)
    }
}

// 1 the WiFi requirement, 2 the progress updates, 3 the resume data, 4 the status updates; each stored update is returned once.
fun PluginQueryLambda(plugin: TaskWorker, cont: Continuation<*>?, kind: Int): PluginBlock = {
    when (kind) {
        1 -> PreferenceStores.of(plugin.applicationContext).getLong("config_requireWiFi", 0L).toInt()
        2 -> popAll(TaskWorker.progressUpdates)
        3 -> plugin.popStored("resumeData_")
        else -> popAll(TaskWorker.statusUpdates)
    }
}

private fun popAll(updates: MutableMap<String, Any>) = HashMap<String, Any>().also { out -> updates.keys.toList().forEach { key -> updates.remove(key)?.let { out[key] = it } } }

// [taskId, progress] of a chunk, kept for popProgressUpdates.
fun CallArgumentsLambda(call: ChannelDispatcher, cont: Continuation<*>?, kind: Int): PluginBlock = {
    val args = call.arguments as List<*>
    TaskWorker.progressUpdates[args[0] as String] = args[1]!!
    true
}

// [taskId, status] of a chunk, kept for popStatusUpdates.
fun ScopedBlock(call: ChannelDispatcher, cont: Continuation<*>?, kind: Int): PluginBlock = {
    val args = call.arguments as List<*>
    TaskWorker.statusUpdates[args[0] as String] = args[1]!!
    true
}

fun TaskIdRegistry.ownsTask(context: Context, taskId: String) = owns(context, taskId)

fun TaskIdRegistry.pause(context: Context, taskId: String) = validate(context, taskId)

fun TaskIdRegistry.pause(taskId: String) = validate(taskId)

val MethodCallException.errorMessage get() = message

object BackgroundPostQueue {
    @JvmField
    val posts = java.util.concurrent.CopyOnWriteArrayList<BackgroundPost>()

    @JvmField
    val scope = CoroutineScope(kotlinx.coroutines.SupervisorJob())
}

fun PostResultLambda(success: Boolean, post: BackgroundPost, cont: Continuation<*>?): suspend CoroutineScope.() -> Unit = {
    post.onResult?.invoke(success)
    post.onComplete?.invoke()
}

// A batch of tasks and their results by task id, null until each finishes.
class TaskBatch(private val tasks: List<TaskEntry>) {
    val results: MutableMap<String, PlaybackState?> = tasks.associateTo(LinkedHashMap()) { it.taskId to null }

    fun entries() = tasks

    fun completedCount() = results.values.count { it != null }
}

object BatchRegistry {
    @JvmField
    val mutex = Mutex()

    @JvmField
    val batches: MutableMap<String, TaskBatch> = java.util.concurrent.ConcurrentHashMap()
}

// The broadcast a batch's cancel action sends, with the batch id as extra "batchId".
class BatchCancelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val batch = BatchRegistry.batches[intent.getStringExtra("batchId")] ?: return
        val pendingResult = goAsync()
        GlobalScope.launch { cancelBatchTasks(context, batch, pendingResult) }
    }
}

class BooleanHolder(@JvmField var value: Boolean)
