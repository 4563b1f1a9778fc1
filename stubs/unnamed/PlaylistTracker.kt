// Stands in for the streaming playlist tracker: its listeners, one entry per variant, the current playlist and its error policy.
package unnamed

import android.net.Uri
import java.util.concurrent.CopyOnWriteArrayList

class PlaylistTracker(@JvmField val playlist: PlaylistInfo) {
    @JvmField val listeners = CopyOnWriteArrayList<PlaylistListener>()
    @JvmField val entries = HashMap<Uri, PlaylistEntry>().apply { playlist.variants.forEach { put(it.uri, PlaylistEntry()) } }
    @JvmField var current: Any? = null
    @JvmField val errorPolicy = LoadErrors()
}
