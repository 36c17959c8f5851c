package com.obvetix.radiolikemee.notification

import android.content.Context
import app.events.Message
import app.events.Observer
import com.bosch.wdw.PushForwarder
import com.obvetix.radiolikemee.amazon.AmazonSNSClientWrapper
import com.obvetix.radiolikemee.q.MessengerPush
import com.google.firebase.messaging.RemoteMessage

class PushMessageHandler(private val context: Context) : Observer {

    /**
     * A new token is registered with the SNS wrapper and saved for MessengerPush before the WDW SDK
     * is told of it.
     */
    override fun onToken(token: String) {
        registerDevice(context, token)
        MessengerPush.saveDeviceToken(context, token)
        PushForwarder.notifyTokenRefresh(context)
    }

    override fun onMessage(message: Message) {

        // Assumes every payload is a RemoteMessage. Any other type throws ClassCastException.
        val remoteMessage = message.getPayload<RemoteMessage>()

        // Messages that MessengerPush handles stop here, so neither the WDW SDK nor the deeplink
        // notification sees them.
        if (MessengerPush.handleRemoteMessage(context, remoteMessage)) return

        PushForwarder.forwardMessage(remoteMessage, context)

        showDataMessage(remoteMessage)
    }

    private fun registerDevice(context: Context, token: String) {
        AmazonSNSClientWrapper(context).register(context, token)
    }

    private fun showDataMessage(remoteMessage: RemoteMessage) {
        // "deeplink" and "message" may be absent. A missing deeplink makes dispatchDeeplink do
        // nothing.
        if (remoteMessage.data.isNotEmpty()) {
            val deeplink = remoteMessage.data["deeplink"]
            val title = remoteMessage.data["message"]
            NotificationsHandler(context).dispatchDeeplink(title, deeplink)
        }
    }
}
