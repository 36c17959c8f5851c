/*
 * Runs as a foreground service that owns a WdwPresenter and relays its warnings over local
 * broadcasts. Each start command posts the notification, replaces any earlier presenter and starts
 * a new one. The presenter reports warnings to onWarning, which maps each one to an action intent
 * and broadcasts it. The receiver registered in onCreate hears the two wrong-direction actions and
 * asks the presenter to play the matching warning. The presenter is only assigned in
 * onStartCommand, so the receiver callback and onDestroy rely on a start command having run first.
 */
package com.obvetix.radiolikemee.services

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bosch.wdw.WarningEvent
import com.obvetix.radiolikemee.wrongdirection.ReceiverRegistrar
import com.obvetix.radiolikemee.wrongdirection.WarningActionHelper
import com.obvetix.radiolikemee.wrongdirection.WdwNotificationBuilder
import com.obvetix.radiolikemee.wrongdirection.WdwPresenter
import com.obvetix.radiolikemee.wrongdirection.WrongDirectionMapper

class WdwLocationService : Service(), WdwPresenter.WdwView {

    private lateinit var wdwPresenter: WdwPresenter

    private val warningReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.action?.let {
                // The registrar filters for just two actions, so any action that is not the
                // own-vehicle one is the vehicle-ahead one.
                val warningType = if (WarningActionHelper.isWrongDirectionAction(it))
                    WarningEvent.WarningType.IAmWWD
                else
                    WarningEvent.WarningType.WWDInFront
                wdwPresenter.showWarning(warningType)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        ReceiverRegistrar.register(context, warningReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        wdwPresenter.destroy()
        ReceiverRegistrar.unregister(context, warningReceiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(1, WdwNotificationBuilder(context).getNotification())
        // A repeated start command would otherwise leave the previous client running beside the
        // new one.
        if (::wdwPresenter.isInitialized) wdwPresenter.destroy()
        wdwPresenter = WdwPresenter(this)
        wdwPresenter.start()
        // If the system kills the service, it is not recreated until something starts it again.
        return Service.START_NOT_STICKY
    }

    override fun onWarning(warning: WarningEvent?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(WrongDirectionMapper.toIntent(warning))
    }

    /**
     * Hands out the application context rather than the service itself.
     */
    override val context: Context
        get() = applicationContext

}
