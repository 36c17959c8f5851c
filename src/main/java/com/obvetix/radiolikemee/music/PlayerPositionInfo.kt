/*
 * Immutable snapshot of playback position and duration, filled from ExoPlayer in milliseconds.
 */
package com.obvetix.radiolikemee.music

data class PlayerPositionInfo(val currentPosition: Long, val duration: Long)
