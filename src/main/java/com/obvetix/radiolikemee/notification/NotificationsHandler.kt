/*
 * Turns a push deeplink into a CommandNew and gives running screens the first chance to act on it.
 * An ordered broadcast carries the command: receivers earlier in the order can set
 * command_processed in the result extras, and a final receiver reads that flag after all of them
 * have run. Only when no receiver has set the flag is a notification posted. Tapping that
 * notification opens IntroActivity with the same command.
 */
package com.obvetix.radiolikemee.notification

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.model.CommandNew
import com.obvetix.radiolikemee.model.CommandParser
import com.obvetix.radiolikemee.ui.intro.IntroActivity

class NotificationsHandler(private val context: Context) {

    fun dispatchDeeplink(message: String?, deeplink: String?) {
        // With a null deeplink nothing happens: there is no broadcast and no notification,
        // whatever the message.
        deeplink?.let {
            val uri = Uri.parse(deeplink)
            val command = CommandParser.create(uri, message, true)
            // Screens that want the command must listen for action_command and read it from the
            // command_new extra.
            val intent = Intent("action_command").apply {
                putExtra("command_new", command)
            }
            // A running screen may handle the command; only show a notification if none did
            context.sendOrderedBroadcast(
                intent,
                null,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // Passing true makes getResultExtras return an empty Bundle when no
                        // receiver set one. The lookup then falls back to false, and the
                        // notification is shown.
                        val resultExtras = getResultExtras(true)
                        val oldActionProcessed =
                            resultExtras.getBoolean("command_processed", false)
                        if (!oldActionProcessed) {
                            showNotification(command)
                        }
                    }
                },
                null,
                Activity.RESULT_OK,
                null,
                null
            )
        }
    }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The push channel uses default importance, with vibration turned off before the
            // channel is registered.
            NotificationChannel(
                CHANNEL_PUSH, name, NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                enableVibration(false)
                canBypassDnd()
                notificationManager.createNotificationChannel(this)
            }

        }
    }

    private fun showNotification(command: CommandNew) {
        createChannel()
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationIntent = Intent(context, IntroActivity::class.java).apply {
            putExtra("command_new", command)
            // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK
            // makes opening the notification replace the app's existing task with IntroActivity.
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // A time-based id gives each push its own notification instead of replacing the last one,
        // and its own intent, so each opens its own command. toInt keeps only the low 32 bits.
        val notificationId = System.currentTimeMillis().toInt()
        val contentIntent = PendingIntent.getActivity(
            context, notificationId, notificationIntent,
            PendingIntent.FLAG_ONE_SHOT
        )

        val builder = NotificationCompat.Builder(context, CHANNEL_PUSH)
            .apply {
                setSmallIcon(R.drawable.ic_notification_icon)
                setContentTitle(context.resources.getString(R.string.app_name))
                setContentText(command.label)
                setStyle(NotificationCompat.BigTextStyle().bigText(command.label))
                setAutoCancel(true)
                // setSound takes effect only below API 26; from O on, the channel's sound applies.
                setSound(soundUri)
                setContentIntent(contentIntent)
            }


        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // For example, two pushes one second apart get ids 1000 apart, so both stay visible as
        // separate notifications.
        notificationManager.notify(notificationId, builder.build())

    }

    companion object {

        private const val CHANNEL_PUSH = "regiocast_channel_02"
    }
}
