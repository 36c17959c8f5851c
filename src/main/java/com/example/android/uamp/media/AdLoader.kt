/*
 * Hook for pre-roll ads: the answer comes through Callback instead of a return value, so
 * implementations may reply asynchronously.
 */
package com.example.android.uamp.media

import android.content.Context
import android.support.v4.media.MediaMetadataCompat

/** Decides on a pre-roll ad before [media] plays. */
interface AdLoader {
    /** Answers with the ad to play first, the item to play instead, or null for [media] itself. */
    fun loadAd(context: Context, media: MediaMetadataCompat, adLoadingMode: Int?, callback: Callback)

    interface Callback {
        fun onAdLoaded(adContent: MediaMetadataCompat?)
    }
}
