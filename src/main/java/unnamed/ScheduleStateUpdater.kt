/*
 * Applies a target playback state to a content item, first sending resume data when a session is
 * given, then updating the task with stored preferences and the schedule.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class ScheduleStateUpdater(private val appContext: Context) {

    suspend operator fun invoke(
        existingItem: ContentItem,
        targetState: PlaybackState?,
        session: Session?,
        schedule: Schedule?,
        deviceTempCritical: String?,
    ) {
        val store: SharedPreferences = PreferenceStores.of(appContext)
        if (session != null) {
            DownloaderComponents.sendResumeData(session, appContext)
        }
        DownloaderComponents.updateTaskWithDefaults(
            existingItem = existingItem,
            targetState = targetState,
            store = store,
            schedule = schedule,
            appContext = appContext,
        )
        // A notification appears only when deviceTempCritical is present and the state is canceled
        // or paused, so other states, including null, show nothing.
        if (deviceTempCritical != null) {
            if (targetState == PlaybackState.canceled || targetState == PlaybackState.paused) {
                val reason = if (targetState == PlaybackState.canceled) PlaybackReason.canceled else PlaybackReason.paused
                // The item reaches the notification as JSON text, with the reason passed as its
                // enum ordinal.
                val itemJson = JsonFormats.json.encodeToString(ContentItem.Companion.serializer(), existingItem)
                NotificationHelper.show(appContext, itemJson, deviceTempCritical, reason.ordinal)
            }
        }
    }
}
