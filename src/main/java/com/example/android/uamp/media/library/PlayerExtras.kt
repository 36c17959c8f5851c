/*
 * Packs a seek position, an optional ad mode and two flags into a Bundle under fixed string keys.
 */
package com.example.android.uamp.media.library

import android.os.Bundle

/** Builds the extras of a play or prepare request, as UampPlaybackPreparer reads them. */
object PlayerExtras {
    /**
     * [adLoadingMode] 0 plays no ad (left out: 2); [isFavouriteStream] looks the item up as a
     * favourite stream and keeps its playlist in source order; [forcePlay] keeps playing into
     * the next item.
     */
    @JvmStatic
    @JvmOverloads
    fun preparePlaybackExtras(
        seekPosition: Long?,
        adLoadingMode: Int? = null,
        isFavouriteStream: Boolean = false,
        forcePlay: Boolean = false
    ) = Bundle().apply {
        // A null position is written as 0, e.g. preparePlaybackExtras(null) from Java gives 0, no
        // ad key and both flags false.
        putLong("PlayerExtras.seek_to_position", seekPosition ?: 0L)
        // Only a non-null mode is written; a key that is present, even with 0, replaces the
        // reader's default.
        adLoadingMode?.let { putInt("PlayerExtras.ad_loading_mode", it) }
        putBoolean("PlayerExtras.favorite_stream", isFavouriteStream)
        putBoolean("PlayerExtras.auto_play_enabled", forcePlay)
    }
}
