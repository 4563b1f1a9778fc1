// Stand-in for the window-layout backend: reports each registered activity's window bounds to its callbacks.
package unnamed

import android.app.Activity
import android.graphics.Rect
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.function.Consumer

class LayoutBackend {
    val callbacks = ConcurrentHashMap<Consumer<Any?>, Pair<Activity, Executor>>()

    fun registerCallback(activity: Activity, executor: Executor, callback: Consumer<Any?>) {
        callbacks[callback] = activity to executor
        report(activity)
    }

    fun unregisterCallback(callback: Consumer<Any?>) {
        callbacks.remove(callback)
    }

    // Sends the activity's current window bounds to each callback registered for it.
    fun report(activity: Activity) {
        val bounds = Rect(activity.windowManager.currentWindowMetrics.bounds)
        callbacks.forEach { (callback, owner) -> if (owner.first === activity) owner.second.execute { callback.accept(bounds) } }
    }
}

class LayoutInfoTracker(val backend: LayoutBackend)
