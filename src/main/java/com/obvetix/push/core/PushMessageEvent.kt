package com.obvetix.push.core

import android.os.Parcelable
import app.events.Message
import com.google.firebase.messaging.RemoteMessage

/**
 * [Message] that carries [RemoteMessage] payload.
 *
 * @see getPayload
 */
class PushMessageEvent(private val remoteMessage: RemoteMessage): Message() {
    /**
     * Unchecked cast: T must be RemoteMessage or a supertype, or the caller gets a
     * ClassCastException.
     */
    override fun <T : Parcelable> getPayload(): T = remoteMessage as T
}
