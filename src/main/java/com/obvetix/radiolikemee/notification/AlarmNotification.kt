/*
 * Builds the high-priority, full-screen notification shown when an alarm fires. All PendingIntents
 * are prepared in the constructor. The content tap and the full-screen launch both open
 * AlarmActivity with the alarm as the ARG_ALARM extra, while the stop and snooze buttons send
 * broadcasts carrying ACTION_STOP and ACTION_SNOOZE. buildNotification first makes sure the alarm
 * channel exists, then assembles the notification. It adds the snooze button only for alarms with
 * snooze enabled.
 */
package com.obvetix.radiolikemee.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.commons.alarm.AlarmUtils
import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmActivity

class AlarmNotification(private val context: Context, private val alarm: Alarm) {

    private val contentIntent: PendingIntent
    private val stopIntent: PendingIntent
    private val snoozeIntent: PendingIntent
    private val alarmIntent: Intent
    private val fullScreenIntent: PendingIntent

    init {

        // Request codes 1 to 4 keep the four PendingIntents distinct from each other. With
        // FLAG_UPDATE_CURRENT, a later AlarmNotification reuses the same code and replaces the
        // extras, so AlarmActivity receives the most recent alarm.
        contentIntent = Intent(context, AlarmActivity::class.java).apply {
            putExtra("ARG_ALARM", alarm)
        }.let {
            PendingIntent.getActivity(
                context, 1, it, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // The stop and snooze intents carry only an action and no alarm extra. A receiver has to
        // match ACTION_STOP or ACTION_SNOOZE to react to them.
        stopIntent = Intent(ACTION_STOP).let {
            PendingIntent.getBroadcast(
                context, 2, it, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        snoozeIntent = Intent(ACTION_SNOOZE).let {
            PendingIntent.getBroadcast(
                context, 3, it, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        alarmIntent = Intent(context, AlarmActivity::class.java).apply {
            putExtra("ARG_ALARM", alarm)
        }

        fullScreenIntent = PendingIntent.getActivity(
            context, 4, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createChannel() {
        // Notification channels exist only from API 26 on. Creating a channel whose id is already
        // registered does not add a second one, so calling this on every build is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = CHANNEL_ALARM_TRIGGER
            val name = context.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    fun buildNotification(): Notification {
        createChannel()

        val builder = NotificationCompat.Builder(context, CHANNEL_ALARM_TRIGGER).apply {
            setSmallIcon(R.drawable.ic_notification_icon)
            setContentIntent(contentIntent)
            setContentTitle(AlarmUtils.buildNotificationTitle(context, alarm))
            setContentText(context.getString(R.string.alarm_notification_text))
            addAction(
                R.drawable.ic_stop, context.getString(R.string.alarm_notification_stop_button),
                stopIntent
            )
            // The priority matters below API 26; from O on, the channel's IMPORTANCE_HIGH decides
            // instead.
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setCategory(Notification.CATEGORY_ALARM)
            // Passing true marks the full-screen intent as high priority, which lets the system
            // launch AlarmActivity directly instead of only posting the notification.
            setFullScreenIntent(fullScreenIntent, true)
            if (alarm.isSnoozeEnabled) {
                addAction(
                    R.drawable.ic_snooze,
                    context.getString(R.string.alarm_notification_snooze_button), snoozeIntent
                )
            }
        }

        return builder.build()
    }

    companion object {

        const val ACTION_STOP = "com.obvetix.radiolikemee.notification.ACTION_STOP"
        const val ACTION_SNOOZE = "com.obvetix.radiolikemee.notification.ACTION_SNOOZE"
        private const val CHANNEL_ALARM_TRIGGER = "alarm_trigger_channel"
    }
}
