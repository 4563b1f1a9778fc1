// Stand-in for the share plugin's broadcast receiver, which hears which app the user chose in the chooser.
package dev.fluttercommunity.plus.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class SharePlusPendingIntent : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
    }

    companion object {
        @Volatile
        var chosen: ComponentName? = null
    }
}
