package com.obvetix.radiolikemee.services

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import com.obvetix.radiolikemee.commons.alarm.AlarmRefresher
import com.obvetix.radiolikemee.commons.alarm.AlarmUtils
import com.obvetix.radiolikemee.commons.alarm.WakeLockHelper
import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.radiolikemee.music.MediaSessionConnection
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.radiolikemee.notification.AlarmNotification
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmViewModel
import com.example.android.uamp.media.MusicService

/**
 * The AlarmService is a service responsible for
 *
 *  - showing a foreground notification for the alarm
 *  - starting the actual alarm; this is handled by the ViewModel
 */
class AlarmService : Service() {

    private lateinit var alarmViewModel: AlarmViewModel

    /**
     * Registered in onCreate and removed in onDestroy, so snooze and stop broadcasts reach only a
     * running service.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_SNOOZE -> snooze()
                ACTION_STOP -> stop()
            }
        }
    }

    /**
     * Stops the foreground service and the service itself.
     */
    private fun stopSelfService() {
        // true removes the notification together with the foreground state.
        stopForeground(true)
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()

        // Built from the application context rather than from the service itself.
        alarmViewModel = createViewModel(applicationContext)
        registerReceiver(actionReceiver, IntentFilter(ACTION_STOP).also {
            it.addAction(ACTION_SNOOZE)
        })
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(actionReceiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra reads as -1. In that case the service leaves at once, see leaveForeground.
        val alarmId = intent?.getIntExtra(ARG_ALARM_ID, -1)
        // Removed after reading, so later reads of this intent object find no id.
        intent?.removeExtra(ARG_ALARM_ID)

        if (alarmId == null || alarmId == -1) return leaveForeground()
        val alarmItem = AlarmUtils.findAlarmByRequestCode(this, alarmId)
            ?: return leaveForeground()

        // While an alarm is active, further starts are ignored and the current alarm stays.
        if (!alarmViewModel.hasAlarm()) {
            val alarmNotification = AlarmNotification(this, alarmItem)
            // Foreground is entered before the wake lock is released and before the alarm is
            // handed to the view model.
            startForeground(1, alarmNotification.buildNotification())

            WakeLockHelper.releaseWakeLock()

            alarmViewModel.setAlarm(alarmItem)

            // Now that the service has consumed the current alarm,
            // we need to refresh alarms, all over again.
            AlarmRefresher.refreshAlarms(this, false)
        }

        // Not sticky: if the system kills the service, it is not recreated without a new start.
        return START_NOT_STICKY
    }

    /**
     * A start through startForegroundService obliges the service to enter the foreground even with
     * no alarm to ring (one deleted since its entry fired); unless one rings, it then stops at once.
     */
    private fun leaveForeground(): Int {
        if (!alarmViewModel.hasAlarm()) {
            startForeground(1, AlarmNotification(this, Alarm()).buildNotification()
                .apply { fullScreenIntent = null })
            stopSelfService()
        }
        return START_NOT_STICKY
    }

    /**
     * Snoozes the actual alarm, no matter what id it has.
     *
     * @see AlarmViewModel.dismissAlarm
     */
    private fun snooze() {
        // Snooze uses dismissAlarm and stop() uses stopAlarm. Each path then broadcasts its own
        // result action.
        alarmViewModel.dismissAlarm()
        sendBroadcast(Intent(ACTION_ALARM_SNOOZED))
        stopSelfService()
    }

    /**
     *
     * Stops the actual alarm, no matter what id it has.
     *
     * @see AlarmViewModel.stopAlarm
     */
    private fun stop() {
        alarmViewModel.stopAlarm()
        sendBroadcast(Intent(ACTION_ALARM_STOPPED))
        stopSelfService()
    }

    private fun createViewModel(context: Context): AlarmViewModel {
        val mediaSessionConnection = MediaSessionConnection.getInstance(
            context,
            ComponentName(context, MusicService::class.java)
        )
        val playerViewModel = PlayerViewModel(context, mediaSessionConnection)
        return AlarmViewModel(context, playerViewModel)
    }

    companion object {

        private const val ARG_ALARM_ID = "arg_alarm_id"
        const val ACTION_STOP = "com.obvetix.radiolikemee.notification.ACTION_STOP"
        const val ACTION_SNOOZE = "com.obvetix.radiolikemee.notification.ACTION_SNOOZE"
        const val ACTION_ALARM_SNOOZED = "com.obvetix.radiolikemee.services.ACTION_ALARM_SNOOZED"
        const val ACTION_ALARM_STOPPED = "com.obvetix.radiolikemee.services.ACTION_ALARM_STOPPED"

        @JvmStatic
        fun startAlarm(context: Context, alarmId: Int) {
            val newIntent = Intent(context, AlarmService::class.java)
            newIntent.putExtra(ARG_ALARM_ID, alarmId)
            // From Android O a background start needs startForegroundService, which obliges the
            // service to call startForeground soon after starting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(newIntent)
            } else {
                context.startService(newIntent)
            }
        }

        @JvmStatic
        fun sendSnoozeBroadcast(context: Context) {
            // Implicit broadcast, handled by actionReceiver only while an AlarmService is running.
            val intent = Intent(ACTION_SNOOZE)
            context.sendBroadcast(intent)
        }

        @JvmStatic
        fun sendStopBroadcast(context: Context) {
            val intent = Intent(ACTION_STOP)
            context.sendBroadcast(intent)
        }
    }
}
