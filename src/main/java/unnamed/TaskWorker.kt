package unnamed

import android.content.Context
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap

// The background-download plugin (also called DownloaderPlugin) and the settings its workers share.
class TaskWorker(@JvmField val applicationContext: Context) {
    @JvmField
    var proxy: Proxy = Proxy.NO_PROXY

    companion object {
        @JvmField
        var backgroundChannel: DartChannel? = null

        @JvmField
        var scheduler: TaskIdRegistry? = null

        @JvmField
        val recordedTaskIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

        @JvmStatic
        fun schedulerFor(context: Context) = scheduler

        @JvmStatic
        fun recordTaskId(taskId: String) {
            recordedTaskIds.add(taskId)
        }
    }
}
