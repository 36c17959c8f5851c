/*
 * handleRemoteMessage turns a push carrying a "messenger" entry into one TextItem saved through
 * MessengerStorage, stamped with the current time. The device token is kept apart, in the
 * "messenger_push" preferences file.
 */
package com.obvetix.radiolikemee.q

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.obvetix.radiolikemee.commons.MessengerStorage
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.ui.fragments.messenger.items.TextItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The messenger's side of push: keeps the device token for the chat and stores a chat push (its
 * text under "messenger") as a message of the logged-in user.
 */
object MessengerPush {

    private const val PREFS = "messenger_push"

    @JvmStatic
    fun saveDeviceToken(context: Context, token: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("device_token", token).apply()
    }

    /** True when the push was a chat message; it is then stored and needs no other handling. */
    @JvmStatic
    fun handleRemoteMessage(context: Context, remoteMessage: RemoteMessage): Boolean {
        // Pushes without the entry return false and are left for other handling.
        val text = remoteMessage.data["messenger"] ?: return false
        // With no logged-in user, the chat push is still reported as handled, but nothing is
        // stored.
        val userId = UserPreferences.getInstance(context).getUserId() ?: return true
        // Locale.US keeps the digits and format the same whatever the device locale is; the time
        // is the device's local time.
        val date = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(Date())
        MessengerStorage.saveMessages(context, listOf(TextItem(userId, remoteMessage.messageId, date, text)))
        return true
    }
}
