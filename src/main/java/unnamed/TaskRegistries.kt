package unnamed

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

// A set of task ids one part of the plugin holds; validate takes the id out, true when it was held.
open class TaskIdRegistry {
    @JvmField
    val taskIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun owns(context: Context, taskId: String) = taskId in taskIds

    fun validate(context: Context, taskId: String) = validate(taskId) == true

    fun validate(taskId: String): Boolean? = if (taskIds.remove(taskId)) true else null
}

object TaskStatusChecker : TaskIdRegistry()

object TaskRetrier : TaskIdRegistry() {
    fun contains(context: Context, taskId: String) = owns(context, taskId)
}

object TaskDeleter : TaskIdRegistry()

object TaskPruner : TaskIdRegistry()

class MethodCallException(val code: String, message: String) : Exception(message)
