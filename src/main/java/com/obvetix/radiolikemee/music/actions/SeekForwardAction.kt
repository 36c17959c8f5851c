/*
 * Adds a thirty-second skip-ahead button to the media session, but only while the current metadata
 * marks a podcast. Other types, or absent metadata, make getCustomAction return null. Triggering
 * the action seeks forward from the player's live position.
 */
package com.obvetix.radiolikemee.music.actions

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.sunshinelive.de.sunshinelive.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.CustomActionProvider

class SeekForwardAction(
    private val context: Context,
    private val mediaSession: MediaSessionCompat
) : CustomActionProvider {

    override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
        var action: PlaybackStateCompat.CustomAction? = null

        val mediaMetadata = mediaSession.controller?.metadata
        val mediaType = mediaMetadata?.getString("metadata_key_media_type")
        if (isPodcast(mediaType)) {
            action = PlaybackStateCompat.CustomAction.Builder(
                "com.obvetix.radiolikemee.music.actions.ACTION_SEEK_FORWARD",
                context.resources.getString(R.string.seek_forward),
                R.drawable.ic_forward_30_black_36dp
            ).build()
        }

        return action
    }

    override fun onCustomAction(
        player: Player,
        action: String,
        extras: Bundle?
    ) {
        val currentMediaPosition = player.currentPosition
        val podcastForwardTime: Long = 30000

        // No bound is applied here, so at 25 000 ms the target is 55 000 ms even if the episode is
        // shorter.
        player.seekTo(currentMediaPosition + podcastForwardTime)
    }
}
