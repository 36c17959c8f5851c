/*
 * A callback for the ExoPlayer Metadata entries met while the stream plays.
 */
package com.example.android.uamp.media.library

import com.google.android.exoplayer2.metadata.Metadata

/** Receives the metadata carried inside the playing stream. */
interface IStreamMetadata {
    fun onMetadata(metadata: Metadata)
}
