package com.example.android.uamp.media.library

import android.os.Bundle

/** Builds the extras of a play or prepare request, as UampPlaybackPreparer reads them. */
object PlayerExtras {
    /**
     * [adLoadingMode] 0 plays no ad (left out: 2); [keepPosition] keeps the source order of a
     * favourite stream's playlist; [forcePlay] keeps playing into the next item.
     */
    @JvmStatic
    @JvmOverloads
    fun preparePlaybackExtras(
        seekPosition: Long?,
        adLoadingMode: Int? = null,
        keepPosition: Boolean = false,
        forcePlay: Boolean = false
    ) = Bundle().apply {
        putLong("PlayerExtras.seek_to_position", seekPosition ?: 0L)
        adLoadingMode?.let { putInt("PlayerExtras.ad_loading_mode", it) }
        putBoolean("PlayerExtras.favorite_stream", keepPosition)
        putBoolean("PlayerExtras.auto_play_enabled", forcePlay)
    }
}
