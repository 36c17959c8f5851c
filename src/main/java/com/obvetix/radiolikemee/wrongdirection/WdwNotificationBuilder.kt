/*
 * Builds the high-priority notification the location service passes to startForeground, creating
 * its channel first on Android O and later.
 */
package com.obvetix.radiolikemee.wrongdirection

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.sunshinelive.de.sunshinelive.R

class WdwNotificationBuilder(private val context: Context) {

    fun getNotification(): Notification {
            return buildNotification()
     }

    private fun buildNotification(): Notification {
        createChannel()
        // This channel id must equal the one in createChannel; on O and later the notification is
        // attached to that channel.
        val builder = NotificationCompat.Builder(context, "wdw_channel")
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setContentTitle(context.getString(R.string.bwdw_notification_location_title))
        builder.setContentText(context.getString(R.string.bwdw_notification_location_desc))
        // Priority only matters below O; from O on, the channel's importance decides.
        builder.priority = NotificationCompat.PRIORITY_HIGH
        return builder.build()
    }

    /**
     * Channels exist from API 26. Creating an existing id again only updates its name, so running
     * this on every build does no harm.
     */
    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            val mChannel = NotificationChannel("wdw_channel", name, NotificationManager.IMPORTANCE_HIGH)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }


}
