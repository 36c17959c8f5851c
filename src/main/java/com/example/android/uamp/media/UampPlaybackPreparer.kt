/*
 * Turns media-ID and search requests from a media session into playlists, which it hands to the
 * playContent callback. Both request kinds wait for musicSource.whenReady. A media-ID request
 * builds a playlist from the item's album and media type, and can play an ad first through
 * adLoader. The fields itemToPlay, seekToPosition, sortTracks and adLoaded keep the request so
 * that onPlayerStateChanged can prepare the real content once the ad reaches STATE_ENDED. As a
 * player listener, it also pauses at automatic track transitions unless the request enabled
 * auto-play.
 */
package com.example.android.uamp.media

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import com.example.android.uamp.media.library.MusicSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.upstream.DataSource

/**
 * A class that implements the media session callbacks that a media controller uses to prepare
 * content for playback, provide specific media session info to the framework, etc.
 */
class UampPlaybackPreparer(
    private val context: Context,
    val musicSource: MusicSource,
    private val exoPlayer: Player,
    private val dataSourceFactory: DataSource.Factory,
    private val adLoader: AdLoader?,
    val playContent: (List<MediaMetadataCompat>,
                      MediaMetadataCompat?, /* playWhenReady*/
                      Boolean, Long) -> Unit,
    private val currentItems: ArrayList<MediaMetadataCompat>) : Player.Listener, MediaSessionConnector.PlaybackPreparer {

    /**
     * UAMP supports preparing (and playing) from search, as well as media ID, so those
     * capabilities are declared here.
     *
     * TODO: Add support for ACTION_PREPARE and ACTION_PLAY, which mean "prepare/play something".
     */
    override fun getSupportedPrepareActions(): Long =
        PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH

    /**
     * Does nothing, and plain ACTION_PREPARE is not among the declared actions.
     */
    override fun onPrepare(playWhenReady: Boolean) = Unit

    /**
     * Builds a playlist based on a [MediaMetadataCompat].
     *
     * TODO: Support building a playlist by artist, genre, etc...
     *
     * @param item Item to base the playlist on.
     * @return a [List] of [MediaMetadataCompat] objects representing a playlist.
     */
    private fun buildPlaylist(item: MediaMetadataCompat?, sortTracks: Boolean = true): List<MediaMetadataCompat> =
        item?.let { metadata ->
            val album = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
            // A track joins only when both its album and its media-type string equal the item's,
            // so a null album matches only tracks with a null album.
            val type = metadata.getString("metadata_key_media_type")
            val playlist = musicSource.filter {
                val relatedTo =
                    it.getString(MediaMetadataCompat.METADATA_KEY_ALBUM) == album
                val sameMediaType = it.getString("metadata_key_media_type") == type
                relatedTo && sameMediaType
            }.toMutableList()

            // Missing track numbers read as 0, and sortBy is stable, so such tracks keep their
            // library order at the front.
            if (sortTracks) {
                playlist.sortBy {
                    it.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER)
                }
            }

            // Puts the passed metadata in place of the library copy with the same ID; if none
            // matches (index -1), the list is left as it is.
            val itemIndex =
                playlist.indexOfFirst { it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) }
            if (itemIndex >= 0) playlist[itemIndex] = metadata
            playlist
        } ?: listOf()

    override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
        val isFavoriteStream = extras?.getBoolean("PlayerExtras.favorite_stream") ?: false
        // Set at once, before the source is ready, and read later by onPositionDiscontinuity.
        isAutoPlayEnabled = extras?.getBoolean("PlayerExtras.auto_play_enabled") ?: false
        // Lookup waits until the music source has loaded.
        musicSource.whenReady {
            // A favourite stream needs a matching ID and the FAVOURITE_STREAM type; either branch
            // falls back to a match on the secondary ID when nothing is found.
            val itemToPlay: MediaMetadataCompat? = (if (isFavoriteStream){
                musicSource.firstOrNull {
                    it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId &&
                            it.getString("metadata_key_media_type") ==
                            "FAVOURITE_STREAM"
                }
            } else {
                musicSource.find { item ->
                    item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId
                }
            }) ?: musicSource.find { item ->
                item.getString("metadata_key_secondary_id") == mediaId
            }

            // Kept so the content can be prepared after an ad finishes.
            this.itemToPlay = itemToPlay
            seekToPosition = extras?.getLong("PlayerExtras.seek_to_position") ?: 0
            // Favourite streams keep library order instead of being sorted by track number.
            sortTracks = !isFavoriteStream

            if (itemToPlay == null) {
                Log.w("MediaSessionHelper", "Content not found: MediaID=$mediaId")
                // TODO: Notify caller of the error.
            } else {
                // Mode defaults to 2 when the key is absent, but is null when extras is null; null
                // or 0 skips the ad loader.
                val adLoadingModeValue = extras?.getInt("PlayerExtras.ad_loading_mode",
                    2)
                if (adLoader != null && adLoadingModeValue != null && adLoadingModeValue != 0) {
                    adLoader.loadAd(context, itemToPlay, adLoadingModeValue,
                        object : AdLoader.Callback {
                            override fun onAdLoaded(adContent: MediaMetadataCompat?) {
                                // Only metadata whose ad flag parses as "true" is played as an ad;
                                // otherwise the returned content, or itemToPlay if it is null,
                                // roots the playlist.
                                if (adContent != null && adContent
                                        .getString("metadata_key_is_ad_media")
                                        ?.toBoolean() == true) {
                                    prepareAd(adContent)
                                } else {
                                    preparePlaylist(adContent ?: itemToPlay,
                                        seekToPosition, !isFavoriteStream, playWhenReady)
                                }
                            }
                        })
                } else preparePlaylist(itemToPlay, seekToPosition, !isFavoriteStream, playWhenReady)
            }
        }
    }

    override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
        musicSource.whenReady {
            // A null extras becomes an empty bundle for the search.
            val metadataList = musicSource.search(query, extras ?: Bundle.EMPTY)
            // No results means nothing is played and no error is reported.
            if (metadataList.isNotEmpty()) {
                playContent(metadataList, null, playWhenReady, 0)
            }
        }
    }

    /**
     * URI requests are ignored.
     */
    override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) = Unit

    /**
     * Returning false reports that no custom command was handled.
     */
    override fun onCommand(
        player: Player,
        command: String,
        extras: Bundle?,
        cb: ResultReceiver?): Boolean = false

    /**
     * Plays the loaded ad content; called from the [AdLoader.Callback].
     */
    internal fun prepareAd(adContent: MediaMetadataCompat) {
        // Marks the ad so the ended state of its playback triggers the content.
        adLoaded = true
        // The ad plays alone from position 0 and always starts, whatever playWhenReady the request
        // had.
        playContent(listOf(adContent), null, true, 0)
    }

    /**
     * Builds a playlist around [populateMetadata], remembers it and hands it to [playContent].
     */
    internal fun preparePlaylist(
        populateMetadata: MediaMetadataCompat,
        seekToPos: Long,
        sortTracks: Boolean = true,
        playWhenReady: Boolean
    ) {
        val playlist = buildPlaylist(populateMetadata, sortTracks)
        // Items are appended, so earlier playlists remain in currentItems.
        currentItems.addAll(playlist)
        playContent(playlist, populateMetadata, playWhenReady, seekToPos)
    }

    /**
     * Called on player state changes; once ad playback has ended, the actual content is
     * prepared.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED && adLoaded) {
            // Cleared first so the content's own end does not prepare it again.
            adLoaded = false
            // With no stored item, an ended ad leads to nothing further.
            itemToPlay?.let {
                preparePlaylist(it, seekToPosition, sortTracks, playWhenReady)
            }
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {
        // Stops after an automatic move to the next item, for example at the end of track 1,
        // unless auto-play was requested.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && !isAutoPlayEnabled) exoPlayer.playWhenReady = false
    }

    /**
     * True only between prepareAd and the ad's STATE_ENDED.
     */
    private var adLoaded = false

    private var isAutoPlayEnabled = false

    internal var itemToPlay: MediaMetadataCompat? = null

    internal var seekToPosition = 0L

    /**
     * Stored from the last media-ID request for use after an ad.
     */
    private var sortTracks = true

    init {
        // Registration is what lets the ad-end and discontinuity handlers run.
        exoPlayer.addListener(this)
    }
}
