/*
 * Updaters read currentMetadata, build a changed copy and publish it through setNewMetadata.
 */
package com.example.android.uamp.media.library

import android.support.v4.media.MediaMetadataCompat

/** Lets updaters read the session's metadata and publish a newer version of it. */
interface IMediaMetadataUpdate {
    val currentMetadata: MediaMetadataCompat

    /** Thread-safe; ignored unless the media id is still the one playing. */
    fun setNewMetadata(metadata: MediaMetadataCompat)
}
