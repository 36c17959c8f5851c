/*
 * Shared placeholders for a media session with nothing loaded: playback state NONE at position and
 * speed zero, and metadata with an empty media id and zero duration.
 */
package com.obvetix.radiolikemee.music

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

object MediaSessionDefaults {

    private val EMPTY_PLAYBACK_STATE = PlaybackStateCompat.Builder()
        .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
        .build()

    private val EMPTY_METADATA = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
        .build()

    /**
     * Both values are built once and shared by every caller.
     */
    val emptyPlaybackState = EMPTY_PLAYBACK_STATE
    val emptyMetadata = EMPTY_METADATA
}
