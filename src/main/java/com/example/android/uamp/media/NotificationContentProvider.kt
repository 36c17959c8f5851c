/*
 * Implementations build the PendingIntent for the notification tap from a Context and the metadata
 * of the item shown.
 */
package com.example.android.uamp.media

import android.app.PendingIntent
import android.content.Context
import android.support.v4.media.MediaMetadataCompat

/** The intent a tap on the media notification sends. */
interface NotificationContentProvider {
    fun createContentIntent(context: Context, metadata: MediaMetadataCompat): PendingIntent
}
