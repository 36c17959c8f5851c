/*
 * Adds a ten-second rewind button to the media session, but only while the current metadata's
 * media type is a podcast. For any other type, or when metadata is missing, getCustomAction
 * returns null and no button is shown. Triggering the action seeks the player back from its live
 * position, never below zero.
 */
package com.obvetix.radiolikemee.music.actions

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.sunshinelive.de.sunshinelive.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.CustomActionProvider

class SeekBackwardAction(private val context: Context,
                         private val mediaSession: MediaSessionCompat
) : CustomActionProvider {

    override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
        var action: PlaybackStateCompat.CustomAction? = null

        val mediaMetadata = mediaSession.controller?.metadata
        val mediaType = mediaMetadata?.getString("metadata_key_media_type")
        // isPodcast returns false for a null type, so missing controller metadata also hides the
        // button.
        if (isPodcast(mediaType)) {
            action = PlaybackStateCompat.CustomAction.Builder(
                "com.obvetix.radiolikemee.music.actions.ACTION_SEEK_BACKWARD",
                context.resources.getString(R.string.seek_backward),
                R.drawable.ic_replay_10_black_36dp).build()
        }

        return action
    }

    /**
     * The action string is not checked, so any call routed to this provider seeks back.
     */
    override fun onCustomAction(player: Player, action: String, extras: Bundle?) {
        val currentMediaPosition = player.currentPosition
        val podcastBackwardTime: Long = 10000

        // Example: at 25 000 ms the player seeks to 15 000 ms; within the first ten seconds, to 0.
        player.seekTo(maxOf(0L, currentMediaPosition - podcastBackwardTime))
    }
}
