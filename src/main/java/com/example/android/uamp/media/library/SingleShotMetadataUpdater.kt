/*
 * Keeps the last state number, the last item and an open-start flag between calls. Each call first
 * closes out a started item that another media id replaced, then dispatches on the new state.
 */
package com.example.android.uamp.media.library

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Turns the stream of playback states into one call per transition: an item's play start (once
 * until it pauses or stops), pause, buffering and stop. A new media id stops a started item.
 */
abstract class SingleShotMetadataUpdater : DisplayMetadataUpdater {
    private var lastState = PlaybackStateCompat.STATE_NONE
    private var last: MediaMetadataCompat? = null
    /**
     * Set by the first PLAYING and cleared by pause, stop or item change; buffering keeps it, so
     * PLAYING, BUFFERING, PLAYING reports one start.
     */
    private var started = false

    override fun onPlaybackStateChanged(context: Context, metadata: MediaMetadataCompat, state: PlaybackStateCompat) {
        val previous = last
        // Runs before the dispatch, so PLAYING A then PLAYING B gives onStopped(A) before
        // onPlayStarted(B); a paused item is no longer started and gets no stop.
        if (started && previous != null && previous.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) !=
            metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) onStopped(context, previous).also { started = false }
        // Only the state number counts: PAUSED for A followed by PAUSED for B reports no second
        // pause.
        val changed = state.state != lastState
        lastState = state.state
        last = metadata
        // Other states such as STOPPED, NONE or ERROR report a stop only while a start is open, so
        // a stop after a pause stays silent.
        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                if (!started) onPlayStarted(context, metadata).also { started = true }
                onPlayStarted(context, metadata, state)
            }
            PlaybackStateCompat.STATE_PAUSED -> if (changed) {
                started = false
                onPaused(context, metadata)
                onPlaybackPause(context, metadata)
            }
            PlaybackStateCompat.STATE_BUFFERING -> if (changed) onPlaybackBuffering(context, metadata)
            else -> if (started) onStopped(context, metadata).also { started = false }
        }
    }

    abstract fun onPlayStarted(context: Context, metadata: MediaMetadataCompat)

    /** Also called on each later PLAYING state, e.g. after a seek, with its position. */
    open fun onPlayStarted(context: Context, metadata: MediaMetadataCompat, state: PlaybackStateCompat) {}

    abstract fun onPaused(context: Context, metadata: MediaMetadataCompat)

    abstract fun onStopped(context: Context, metadata: MediaMetadataCompat)

    open fun onPlaybackPause(context: Context, metadata: MediaMetadataCompat) {}

    open fun onPlaybackBuffering(context: Context, metadata: MediaMetadataCompat) {}
}
