package com.example.android.uamp.media.library

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Turns the stream of playback states into one call per transition: start, pause, buffering and
 * stop. A new media id while playing stops the old item before the new one starts.
 */
abstract class SingleShotMetadataUpdater : DisplayMetadataUpdater {
    private var lastState = PlaybackStateCompat.STATE_NONE
    private var lastMetadata: MediaMetadataCompat? = null

    override fun onPlaybackStateChanged(context: Context, metadata: MediaMetadataCompat, state: PlaybackStateCompat) {
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val previous = lastMetadata
        val newItem = previous?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != mediaId
        if (newItem && previous != null && lastState in ACTIVE) onStopped(context, previous)
        val changed = newItem || state.state != lastState
        lastState = state.state
        lastMetadata = metadata
        if (!changed && state.state != PlaybackStateCompat.STATE_PLAYING) return
        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                if (changed) onPlayStarted(context, metadata)
                onPlayStarted(context, metadata, state)
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                onPaused(context, metadata)
                onPlaybackPause(context, metadata)
            }
            PlaybackStateCompat.STATE_BUFFERING -> onPlaybackBuffering(context, metadata)
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE,
            PlaybackStateCompat.STATE_ERROR -> if (!newItem) onStopped(context, metadata)
        }
    }

    abstract fun onPlayStarted(context: Context, metadata: MediaMetadataCompat)

    /** Also called on each later PLAYING state, e.g. after a seek, with its position. */
    open fun onPlayStarted(context: Context, metadata: MediaMetadataCompat, state: PlaybackStateCompat) {}

    abstract fun onPaused(context: Context, metadata: MediaMetadataCompat)

    abstract fun onStopped(context: Context, metadata: MediaMetadataCompat)

    open fun onPlaybackPause(context: Context, metadata: MediaMetadataCompat) {}

    open fun onPlaybackBuffering(context: Context, metadata: MediaMetadataCompat) {}

    private companion object {
        val ACTIVE = listOf(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_PAUSED,
            PlaybackStateCompat.STATE_BUFFERING)
    }
}
