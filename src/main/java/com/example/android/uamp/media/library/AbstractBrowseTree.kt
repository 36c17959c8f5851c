/*
 * One lookup from a media id to its child items, which may return null.
 */
package com.example.android.uamp.media.library

import android.support.v4.media.MediaMetadataCompat

/** The browsable catalogue: the children of a media id, the root being "/". */
interface AbstractBrowseTree {
    fun get(mediaId: String): List<MediaMetadataCompat>?
}
