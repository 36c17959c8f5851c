/*
 * A listener hook that receives each PlaybackStateCompat with the item's metadata and a Context;
 * SingleShotMetadataUpdater turns these calls into one call per transition.
 */
package com.example.android.uamp.media.library

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/** Told of every playback state the session publishes, with the item it belongs to. */
interface DisplayMetadataUpdater {
    fun onPlaybackStateChanged(context: Context, metadata: MediaMetadataCompat, state: PlaybackStateCompat)
}
