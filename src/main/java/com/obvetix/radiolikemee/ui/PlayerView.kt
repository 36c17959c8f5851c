/*
 * Callback contract for a player screen: it receives playback start and stop, position and
 * progress, the loaded or selected item, list status, and loading, buffering, empty, retry, error,
 * message and reset signals.
 */
package com.obvetix.radiolikemee.ui

import com.obvetix.radiolikemee.music.EpisodeStatusStore
import com.obvetix.radiolikemee.music.model.MediaItemData

interface PlayerView {

    fun onPlaybackStart()

    fun onPlaybackStop()

    fun onPositionChanged(position: Int)

    /**
     * Delivers the item together with its stored listening quartile.
     */
    fun onMediaItemLoaded(item: MediaItemData, quartile: EpisodeStatusStore.EpisodeQuartile)

    fun onMediaItemState(itemData: MediaItemData, isFavourite: Boolean, isPodcast: Boolean)

    /**
     * The media id is nullable, so implementations must handle a missing id.
     */
    fun onMediaListLoaded(mediaId: String?, status: EpisodeStatusStore.ListenStatus)

    fun onMediaItemSelected(itemData: MediaItemData)

    fun onProgressChanged(duration: Int)

    fun onBuffering()

    fun onErrorCode(errorCode: Int)

    fun onLoading()

    fun onEmpty()

    fun onRetry()

    fun onMessage(message: String)

    fun onReset()

}
