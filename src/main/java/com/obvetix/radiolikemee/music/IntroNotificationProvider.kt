/*
 * Supplies the intent that runs when the playback notification is tapped: it opens IntroActivity
 * in a fresh task, clearing any activities already stacked there.
 */
package com.obvetix.radiolikemee.music

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import com.obvetix.radiolikemee.ui.intro.IntroActivity
import com.example.android.uamp.media.NotificationContentProvider

class IntroNotificationProvider : NotificationContentProvider {
    override fun createContentIntent(context: Context, metadata: MediaMetadataCompat): PendingIntent =
            Intent(context, IntroActivity::class.java).run {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse and update
                // one PendingIntent rather than creating new ones.
                PendingIntent.getActivity(context, 0, this,
                                          PendingIntent.FLAG_UPDATE_CURRENT, null)
            }
}
