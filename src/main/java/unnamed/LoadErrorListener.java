/*
 * Handles playlist load errors for a PlaylistTracker. When the tracker has no current item, it
 * counts variants that are still excluded and asks LoadErrors for a fallback choice. Only for
 * selection type 2 does it exclude the failed URI's entry for the returned duration. On a playlist
 * change it unregisters itself from the tracker's listeners.
 */
package unnamed;

import android.net.Uri;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;

public final class LoadErrorListener implements PlaylistListener {
    public final PlaylistTracker tracker;

    public LoadErrorListener(PlaylistTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onPlaylistChanged() {
        // After the first playlist change this listener stops receiving error callbacks.
        this.tracker.listeners.remove(this);
    }

    @Override
    public final boolean onPlaylistError(Uri uri, LoadInfo loadInfo, boolean z) {
        PlaylistTracker tracker = this.tracker;
        HashMap map = tracker.entries;
        // Acts only when tracker.current is null; otherwise it returns false.
        if (tracker.current == null) {
            long now = SystemClock.elapsedRealtime();
            PlaylistInfo playlist = tracker.playlist;
            String device = DeviceInfo.DEVICE;
            List list = playlist.variants;
            // Counts variants whose entry stays excluded past now; for example, three variants
            // with one excludedUntilMs later than now give excluded = 1.
            int excluded = 0;
            for (int i = 0; i < list.size(); i++) {
                PlaylistEntry entry = (PlaylistEntry) map.get(((VariantInfo) list.get(i)).uri);
                if (entry != null && now < entry.excludedUntilMs) {
                    excluded++;
                }
            }
            // The options carry the total variant count and the excluded count computed above.
            FallbackOptions options = new FallbackOptions(1, 0, tracker.playlist.variants.size(), excluded);
            // getClass() works only as a null check on errorPolicy.
            tracker.errorPolicy.getClass();
            FallbackSelection selection = LoadErrors.selectFallback(options, loadInfo);
            // A null selection or any type other than 2 falls through to false.
            if (selection != null && selection.type == 2) {
                PlaylistEntry failedEntry = (PlaylistEntry) map.get(uri);
                if (failedEntry != null) {
                    // The result of PlaylistEntry.exclude is returned as this callback's answer.
                    return PlaylistEntry.exclude(failedEntry, selection.durationMs);
                }
            }
        }
        return false;
    }
}
