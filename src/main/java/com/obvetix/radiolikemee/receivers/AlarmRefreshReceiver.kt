/*
 * Handles a broadcast by holding a partial wake lock and asking AlarmRefresher to reschedule
 * alarms, unless a refresh in this process started less than ten seconds ago.
 */
package com.obvetix.radiolikemee.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import com.obvetix.radiolikemee.commons.alarm.AlarmRefresher
import com.obvetix.radiolikemee.util.AppLogger

class AlarmRefreshReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.log(javaClass.simpleName, "onReceive: ${intent.action}")
        val wakeLock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).run {
            newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RadioLikemee::${this@AlarmRefreshReceiver.javaClass.simpleName}")
        }
        // The lock frees itself after 3000 ms because the code never calls release.
        wakeLock.acquire(3000)

        // Refresh at most once every 10 seconds
        val now = System.currentTimeMillis()
        if (now > lastRefreshTime + 10_000) {
            lastRefreshTime = now
            AlarmRefresher.refreshAlarms(context, false)
        }
    }

    companion object {
        /**
         * This value is shared by all instances in the process and starts at 0, so the first
         * broadcast always refreshes.
         */
        private var lastRefreshTime = 0L
    }
}
