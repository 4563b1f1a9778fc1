/*
 * Stores download state in one private SharedPreferences file named after the app package, with
 * one key prefix per kind of entry: "resumeData_", "task_", "state_", "schedule_" and "reminder_",
 * each followed by an id. NotificationHelper posts a task's notification on the "tasks" channel
 * under the task id's hash code. That is the same id PluginCallLambda passes to
 * NotificationBuilder.cancel to remove it. DeferredResult turns a Dart method-call reply into the
 * completion of a CompletableDeferred. MainThreadWork drains a queue of runnables.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

object PreferenceStores {
    /**
     * Key prefixes are what keep entries apart, since every PreferenceStores caller shares this
     * one file, opened in private mode.
     */
    @JvmStatic
    fun of(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}

class PreferencesHolder(private val context: Context) {
    fun preferences() = PreferenceStores.of(context)
}

class PreferenceStoreHolder(private val context: Context) {
    /**
     * Looks up the key's decimal text in a snapshot of all entries, so 7 reads "7". The deferred
     * is already complete and holds null when the entry is absent.
     */
    fun loadAsync(key: Int): Deferred<Any?> = CompletableDeferred(PreferenceStores.of(context).all[key.toString()])

    companion object {
        @JvmStatic
        fun get(holder: PreferenceStoreHolder) = holder
    }
}

class BackgroundPost(val task: ContentItem, val method: String, val argument: Any?, val onResult: ((Boolean) -> Unit)? = null, val onComplete: (() -> Unit)? = null)

object BackgroundChannels {
    // The plugin has one background channel, whatever the task.
    fun find(plugin: TaskWorker.Companion, context: Context?, taskId: String, mask: Int): DartChannel? = plugin.backgroundChannel
}

// Completes the deferred with the Dart side's answer, or false when it fails.
@Suppress("UNCHECKED_CAST")
class DeferredResult(private val kind: Int, deferred: CompletableDeferred<*>) : CompletableCallback {
    /**
     * The unchecked cast lets both success and the false fallbacks complete a deferred of any
     * element type.
     */
    private val deferred = deferred as CompletableDeferred<Any?>

    override fun success(result: Any?) {
        // Only the first completion counts: after it, complete returns false and changes nothing.
        deferred.complete(result)
    }

    override fun error(code: String?, message: String?, details: Any?) {
        deferred.complete(false)
    }

    override fun notImplemented() {
        deferred.complete(false)
    }
}

class Session(val taskId: String, val resumeData: String?)

class Schedule(val startAt: Long)

object DownloaderComponents {
    fun sendResumeData(session: Session, context: Context) {
        // Written with apply, so the write is asynchronous, and a null resumeData removes the key.
        // The prefix matches the one PluginQueryLambda pops for kind 3.
        PreferenceStores.of(context).edit().putString("resumeData_" + session.taskId, session.resumeData).apply()
    }

    // Stores the task and its state; a null state keeps the stored one, enqueued when none is stored.
    fun updateTaskWithDefaults(existingItem: ContentItem, targetState: PlaybackState?, store: SharedPreferences, schedule: Schedule?, appContext: Context) {
        val id = existingItem.taskId
        // With targetState null and no stored state, "enqueued" is written. A stored state is
        // written back unchanged.
        val state = targetState?.name ?: store.getString("state_" + id, PlaybackState.enqueued.name)
        // Overwrites any earlier record for the id with the item's current JSON.
        val editor = store.edit()
            .putString("task_" + id, JsonFormats.json.encodeToString(ContentItem.serializer(), existingItem))
            .putString("state_" + id, state)
        // Without a schedule, an earlier stored start time stays in place.
        if (schedule != null) editor.putLong("schedule_" + id, schedule.startAt)
        // commit writes all the keys synchronously in one batch.
        editor.commit()
    }
}

object NotificationHelper {
    @JvmField
    val pendingIds: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    fun show(context: Context, taskJson: String, text: String, reason: Int) {
        val task = JsonFormats.json.decodeFromString(ContentItem.serializer(), taskJson)
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Creating an existing channel id again doesn't add a second channel, so calling this on
        // every show needs no separate setup step.
        manager.createNotificationChannel(NotificationChannel("tasks", "Tasks", NotificationManager.IMPORTANCE_LOW))
        // reason must be a valid PlaybackReason ordinal, or values()[reason] throws.
        // PluginCallLambda passes 1 when no reason is given.
        val notification = Notification.Builder(context, "tasks")
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(task.filename)
            .setContentText(text)
            .setSubText(PlaybackReason.values()[reason].name)
            .setContentIntent(tapIntent(context, task.taskId.hashCode(), taskJson, reason))
            .build()
        // A second show for the same task replaces its notification, because the id is the same
        // hash.
        manager.notify(task.taskId.hashCode(), notification)
    }

    // Opens the app, which hands the tap to Dart.
    private fun tapIntent(context: Context, id: Int, taskJson: String, reason: Int) = context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
        // Using the task hash as request code gives each task its own PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the newest extras. Without a launch intent, the
        // notification gets no tap action.
        PendingIntent.getActivity(context, id, it.putExtra("notificationTap", taskJson).putExtra("notificationType", reason), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}

class NotificationBuilder(private val context: Context) {
    /**
     * Takes the id that show used, which is taskId.hashCode().
     */
    fun cancel(id: Int) = context.getSystemService(NotificationManager::class.java)!!.cancel(id)
}

class ReminderStore {
    /**
     * Synchronously removes "reminder_" plus the id and returns whether the commit succeeded.
     */
    fun remove(context: Context, id: Int) = PreferenceStores.of(context).edit().remove("reminder_" + id).commit()

    companion object {
        @JvmField
        val shared = ReminderStore()
    }
}

// Work queued for the main thread.
object MainThreadWork {
    @JvmField
    val queue = ConcurrentLinkedQueue<Runnable>()

    fun perform() {
        // Runs each polled runnable on the calling thread until the queue is empty. An exception
        // stops the drain and leaves the remaining runnables queued.
        while (true) (queue.poll() ?: break).run()
    }
}
