/*
 * Reports whether the app may post notifications, optionally checking that one named channel is
 * not blocked.
 */
package com.obvetix.radiolikemee.commons.extensions

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

fun NotificationManager.areNotificationsEnabled(context: Context, channel: String?): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (areNotificationsEnabled()) {
            // A channel counts as blocked only if it exists with IMPORTANCE_NONE, so an id that
            // matches no channel still returns true.
            channel == null || notificationChannels.none { it.id == channel && it.importance == NotificationManager.IMPORTANCE_NONE }
        } else false
    } else {
        // Before Android O there are no channels, so the channel argument is ignored and only the
        // app-wide setting decides.
        NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
