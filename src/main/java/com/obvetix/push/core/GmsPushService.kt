/*
 * Forwards Firebase messaging callbacks onto EventBus. Each incoming message is wrapped in a
 * PushMessageEvent, while a refreshed device token goes out as a plain string.
 */
package com.obvetix.push.core

import app.events.EventBus
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receiving [RemoteMessage] and device token updates as [EventBus] messages.
 *
 * @see PushMessageEvent
 */
class GmsPushService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        EventBus.dispatchMessage(PushMessageEvent(message))
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        EventBus.dispatchToken(token)
    }
}
