/*
 * Plain holder of a playback position, the time of its last update and a state code.
 */
package com.obvetix.radiolikemee.music.model

data class MediaPlaybackStateData(
    val position: Long?,
    val lastPositionUpdateTime: Long?,
    val mediaPlaybackState: Int
)
