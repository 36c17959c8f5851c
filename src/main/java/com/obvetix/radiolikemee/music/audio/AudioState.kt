/*
 * One process-wide flag; @Volatile makes a write on one thread visible to reads on others.
 */
package com.obvetix.radiolikemee.music.audio

/**
 * Whether the app's audio is playing now. The expanded player keeps it up to date from the media
 * session's playback state.
 */
object AudioState {
    @Volatile
    private var playing = false

    @JvmStatic
    fun isPlaying(): Boolean = playing

    @JvmStatic
    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }
}
