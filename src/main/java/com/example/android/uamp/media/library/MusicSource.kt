/*
 * Callers wait through whenReady, then iterate the items or search them by query and extras;
 * refresh starts the loading over.
 */
package com.example.android.uamp.media.library

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat

/** The playable items. */
interface MusicSource : Iterable<MediaMetadataCompat> {
    /**
     * Runs [performAction] once the items are loaded (true) or failed to load (false); returns
     * whether it ran at once.
     */
    fun whenReady(performAction: (Boolean) -> Unit): Boolean

    fun search(query: String, extras: Bundle): List<MediaMetadataCompat>

    /** Loads the items again. */
    fun refresh()
}
