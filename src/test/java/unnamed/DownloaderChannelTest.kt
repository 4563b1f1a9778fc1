/*
 * Robolectric tests that call the plugin's main channel one method at a time, as the Dart side
 * does, through MainActivity's engine. Each reply is a list: ["success", result], or ["error",
 * code, message, details]. The tests check both the reply and what the call left behind in
 * preferences, the work scheduler, the stored logical tasks, the notification manager and the
 * started activities. The background channel answers every call with true, so posts made by
 * running tasks always get an answer.
 */
package unnamed

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.kitahan.kitahan.DartSide
import com.kitahan.kitahan.MainActivity
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The download plugin's channel, called as the Dart side calls it through MainActivity's engine.
@RunWith(RobolectricTestRunner::class)
class DownloaderChannelTest {
    /**
     * setup() brings the activity to resumed, and its flutterEngine carries both channels.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val ctx: Context = activity.applicationContext
    /**
     * Holds the "state_" keys written for tasks and the "config_" keys written by the setters.
     */
    private val prefs = PreferenceStores.of(ctx)

    // Takes the tasks' requests and never answers, so they stay in flight until the test ends.
    private val silent = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))

    /**
     * Every background call is answered true without being recorded. Unlike the other test class,
     * this one only checks replies and stored state.
     */
    init {
        DartChannel(activity.flutterEngine.dart, BACKGROUND_CHANNEL).setMethodCallHandler { _, result -> result.success(true) }
    }

    @After
    fun closeServer() = silent.close()

    /**
     * Returns the whole reply list, for example ["success", true] or the four-element error
     * checked in platformAndUnknownMethods.
     */
    private fun call(method: String, args: Any? = null) = DartSide.call(activity, TaskWorker.CHANNEL, method, args)

    /**
     * Index 1 is the result on success. On an error reply it would be the error code.
     */
    private fun value(method: String, args: Any? = null) = call(method, args)[1]

    /**
     * The URL's last segment is "<id>.zip" while the filename is "<id>.bin". testSuggestedFilename
     * relies on that difference. Passing an empty url makes a task that is rejected.
     */
    private fun task(id: String, url: String = "http://127.0.0.1:${silent.localPort}/files/$id.zip") =
        JsonFormats.json.encodeToString(ContentItem.serializer(), ContentItem(taskId = id, url = url, filename = "$id.bin"))

    @Test
    fun platformAndUnknownMethods() {
        assertEquals("35", value("platformVersion"))
        assertEquals(540000L, value("getTaskTimeout"))
        // An unknown method replies with code "notImplemented", a message naming the method, and
        // null details.
        assertEquals(listOf("error", "notImplemented", "Method nope not implemented", null), call("nope"))
    }

    @Test
    fun tasksAreKeptScheduledListedAndCancelled() {
        // enqueue accepts a second argument after the task JSON.
        assertEquals(true, value("enqueue", listOf(task("t1"), "{}")))
        // A second enqueue of an id that is still active answers false.
        assertEquals(false, value("enqueue", listOf(task("t1"))))
        // enqueueAll answers one result per task in order, and t3's empty url is refused.
        assertEquals(listOf(true, false), value("enqueueAll", listOf(task("t2"), task("t3", url = ""))))
        // The duplicate enqueue scheduled nothing more: exactly one job carries the tag
        // "taskId=t1".
        assertEquals(1, (WorkScheduler.forContext(ctx).queryByTag("taskId=t1").future.get() as List<*>).size)
        // t1 and t2 are active, and the refused t3 is not.
        assertEquals(2, (value("allTasks") as List<*>).size)
        // taskForId answers the task's JSON, which decodeTask reads back.
        assertEquals("t2", TaskWorker.decodeTask(value("taskForId", "t2") as String).taskId)
        assertEquals(true, value("cancelTasksWithIds", listOf("t1")))
        // Cancelling stores "canceled" and removes the task from lookup.
        assertEquals("canceled", prefs.getString("state_t1", null))
        assertNull(value("taskForId", "t1"))
        assertEquals(true, value("killTaskWithId", "t2"))
        assertEquals(emptyList<Any>(), value("allTasks"))
        value("enqueue", listOf(task("t4")))
        // reset answers 1 here, with t4 the only active task.
        assertEquals(1, value("reset"))
        assertEquals(emptyList<Any>(), value("allTasks"))
    }

    @Test
    fun pauseAsksTheOwningRegistryElseRemembers() {
        // The test puts p1 and p2 directly into two different registries before pausing them.
        TaskStatusChecker.taskIds.add("p1")
        TaskPruner.taskIds.add("p2")
        // p1 is paused and removed from its registry.
        assertEquals(true, value("pause", "p1"))
        assertFalse("p1" in TaskStatusChecker.taskIds)
        assertEquals(false, value("pause", "p2"))
        // An id that no registry holds still answers true, and is added to recordedTaskIds.
        assertEquals(true, value("pause", "p3"))
        assertTrue("p3" in TaskWorker.recordedTaskIds)
        value("enqueue", listOf(task("p4")))
        TaskRetrier.taskIds.add("p4")
        // pauseAll answers the ids it paused, here only p4.
        assertEquals(listOf("p4"), value("pauseAll"))
    }

    @Test
    fun logicalTasksAndCallbackDispatcher() {
        // The dispatcher handle given by Dart is stored and can be read back through
        // MethodChannelRegistry.
        assertEquals(true, value("registerCallbackDispatcher", 42L))
        assertEquals(42L, MethodChannelRegistry.resolveDispatcherRaw(ctx))
        value("registerLogicalTaskHandler")
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check.
        assertTrue(prefs.getBoolean("logicalTaskHandler", false))
        value("unregisterLogicalTaskHandler")
        assertFalse(prefs.getBoolean("logicalTaskHandler", true))
        // Resuming an unknown logical task answers false.
        assertEquals(false, value("resumeLogicalTask", "l1"))
        // A paused logical task with one paused sub-task, s1, stored under "logical_tasks"/"l1"
        // where resumeLogicalTask reads it.
        val record = LogicalTaskRecord(ContentItem(taskId = "l1"), "w", null, PlaybackState.paused)
        record.subTasksById["s1"] = TaskWorker.decodeTask(task("s1"))
        record.pausedSubTaskIds.add("s1")
        StoreLocator.instance.open(ctx).put("logical_tasks", "l1", JsonFormats.json.encodeToString(LogicalTaskRecord.Companion.serializer(), record))
        // Resuming enqueues s1 again, so taskForId finds it. The stored record then lists s1 as
        // active.
        assertEquals(true, value("resumeLogicalTask", "l1"))
        assertEquals("s1", TaskWorker.decodeTask(value("taskForId", "s1") as String).taskId)
        assertTrue("s1" in JsonFormats.json.decodeFromString(LogicalTaskRecord.Companion.serializer(), StoreLocator.instance.open(ctx).get("logical_tasks", "l1")!!).activeSubTaskIds)
    }

    @Test
    fun storedUpdatesAreReturnedOnce() {
        // Dart-reported chunk updates are kept and can be popped.
        assertEquals(true, value("chunkStatusUpdate", listOf("c1", "running")))
        assertEquals(true, value("chunkProgressUpdate", listOf("c1", 0.5)))
        DownloaderComponents.sendResumeData(Session("r1", "bytes=10-"), ctx)
        // Updates of tasks that other tests left running may be kept too.
        assertEquals("running", (value("popStatusUpdates") as Map<*, *>)["c1"])
        assertEquals(0.5, (value("popProgressUpdates") as Map<*, *>)["c1"])
        assertEquals(mapOf("r1" to "bytes=10-"), value("popResumeData"))
        // A second pop no longer has c1, and resume data comes back empty, so popping consumes the
        // stored updates.
        for (method in listOf("popStatusUpdates", "popProgressUpdates")) assertFalse((value(method) as Map<*, *>).containsKey("c1"))
        assertEquals(emptyMap<Any, Any>(), value("popResumeData"))
    }

    @Test
    fun settingsAreKept() {
        // Each setter answers true, and the method name is used as the assertion message.
        val setters = mapOf("configRequestTimeout" to 30L, "configProxyAddress" to "proxy.local", "configProxyPort" to 8080, "configCheckAvailableSpace" to 100,
            "configUseExternalStorage" to true, "configForegroundFileSize" to 5, "configUseCacheDir" to "always", "configSkipExistingFiles" to false, "configTempFilePath" to "/tmp/x")
        for ((method, arg) in setters) assertEquals(method, true, value(method, arg))
        // This setter is called without an argument.
        assertEquals(true, value("configBypassTLSCertificateValidation"))
        assertEquals("proxy.local", prefs.getString("config_proxyAddress", null))
        // The port is passed as an Int but read back as a Long.
        assertEquals(8080L, prefs.getLong("config_proxyPort", 0))
        // Reads 0 before requireWiFi has been set.
        assertEquals(0, value("getRequireWiFiSetting"))
        value("requireWiFi", 2)
        assertEquals(2, value("getRequireWiFiSetting"))
        value("configHoldingQueue", listOf(3, 2, 1))
        // The holding-queue list is stored as a comma-joined string.
        assertEquals("3,2,1", prefs.getString("config_holdingQueue", null))
        // A call with no return value replies ["success", null].
        assertEquals(listOf("success", null), call("forceFailPostOnBackgroundChannel", true))
        assertTrue(TaskWorker.forceFailPostOnBackgroundChannel)
        // The flag is static, so it is reset for later tests.
        TaskWorker.forceFailPostOnBackgroundChannel = false
    }

    @Test
    fun filesAreOpenedMovedAndNamed() {
        val file = File(ctx.filesDir, "song.mp3").apply { writeText("la") }
        // The second argument is null. The MIME type of the VIEW intent comes from the ".mp3"
        // extension.
        assertEquals(true, value("openFile", listOf(file.path, null)))
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("audio/mpeg", opened.type)
        // No shared copy exists yet, so the lookup answers null.
        assertNull(value("pathInSharedStorage", listOf(file.path, 3, "mine")))
        // Moving answers the new path, keeps the content, and deletes the source file.
        val moved = value("moveToSharedStorage", listOf(file.path, 3, "mine")) as String
        assertEquals("la", File(moved).readText())
        assertFalse(file.exists())
        // After the move, the same path, destination and subdirectory lead to the moved file.
        assertEquals(moved, value("pathInSharedStorage", listOf(file.path, 3, "mine")))
        // A quoted filename parameter is used as it is. A filename* value is percent-decoded, so
        // "%20" becomes a space.
        assertEquals("report.pdf", value("testSuggestedFilename", listOf(task("n"), "attachment; filename=\"report.pdf\"")))
        assertEquals("my file.txt", value("testSuggestedFilename", listOf(task("n"), "attachment; filename*=UTF-8''my%20file.txt")))
        // With no header, the name is the URL's last segment "n.zip", not the task's filename
        // "n.bin".
        assertEquals("n.zip", value("testSuggestedFilename", listOf(task("n"), null)))
    }

    @Test
    fun permissionsAndNotifications() {
        // The status for kind 0 changes after requestPermission and again after POST_NOTIFICATIONS
        // is granted, and kind 1 then reports the same value.
        assertEquals(0, value("permissionStatus", 0))
        assertEquals(false, value("shouldShowPermissionRationale", 0))
        assertEquals(true, value("requestPermission", 0))
        assertEquals(1, value("permissionStatus", 0))
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(2, value("permissionStatus", 0))
        assertEquals(2, value("permissionStatus", 1))
        val notifications = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        // The notification text is read from the "android.text" extra.
        assertEquals(true, value("updateNotification", listOf(task("u1"), "Half done", 1)))
        assertEquals("Half done", notifications.allNotifications.single().extras.getString("android.text"))
        // Passing null in place of the text removes the task's notification.
        value("updateNotification", listOf(task("u1"), null))
        assertEquals(0, notifications.allNotifications.size)
    }
}
