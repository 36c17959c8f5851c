/*
 * Plays network streams or bundled raw resources through one ExoPlayer and publishes a playing
 * flag and position info as LiveData. playUrl and playRawResource set playWhenReady and prepare a
 * source. ExoPlayer then calls onPlayerStateChanged, which recomputes the playing flag, starts or
 * stops the PositionUpdater and may clear currentUrl. pause and togglePlayPause only flip
 * playWhenReady and leave the source loaded, while stop clears it and release also frees the
 * player.
 */
package com.obvetix.radiolikemee.music

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource

class RadioPlayer(context: Context) : Player.Listener {

    private val appContext = context.applicationContext
    /**
     * postValue applies the zero position later on the main thread, so value can still be null
     * just after construction.
     */
    private val playbackState = MutableLiveData<PlayerPositionInfo>().apply { postValue(PlayerPositionInfo(0, 0)) }
    private val playing = MutableLiveData<Boolean>().apply { postValue(false) }
    private val audioAttributes = AudioAttributes.Builder()
        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()
    private val player = lazy {
        ExoPlayer.Builder(appContext).build().apply {
            // Passing true lets ExoPlayer request and handle audio focus itself.
            setAudioAttributes(this@RadioPlayer.audioAttributes, true)
            addListener(this@RadioPlayer)
        }
    }
    /**
     * Reading player.value here builds the ExoPlayer as soon as RadioPlayer itself is constructed.
     */
    private val progressTracker = PositionUpdater(player.value, playbackState, Handler(Looper.getMainLooper()))

    var currentUrl: String? = null
        private set

    fun getPlaybackState(): MutableLiveData<PlayerPositionInfo> = playbackState
    fun getPlaying(): MutableLiveData<Boolean> = playing

    fun pause() {
        player.value.playWhenReady = false
    }

    fun stop() {
        // Clearing the media items also drops the prepared source and resets the position.
        player.value.stop()
        player.value.clearMediaItems()
        // Assigning a LiveData value directly must happen on the main thread.
        playing.value = false
        currentUrl = null
    }

    fun release() {
        stop()
        player.value.release()
    }

    fun togglePlayPause() {
        player.value.playWhenReady = !player.value.playWhenReady
    }

    /**
     * READY and BUFFERING follow playWhenReady, IDLE only before a source is set (a stopped or
     * failed player keeps its source); ENDED always counts as not playing.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY,
            Player.STATE_BUFFERING -> this.playing.value = playWhenReady
            Player.STATE_IDLE -> this.playing.value = playWhenReady && player.value.mediaItemCount == 0
            else -> this.playing.value = false
        }

        // Reads the value just assigned above; for example, READY with playWhenReady false gives
        // false, which stops updates.
        if (this.playing.value == true) {
            progressTracker.startUpdates()
        } else {
            progressTracker.stopUpdates()
            // A pause keeps the URL for the toggle that resumes it.
            if (playWhenReady) currentUrl = null
        }
    }

    fun playRawResource(resourceId: Int, loop: Boolean) {
        val dataSource = RawResourceDataSource(appContext)
        // Opening the source resolves the URI the media source is built from
        dataSource.open(DataSpec(RawResourceDataSource.buildRawResourceUri(resourceId)))
        // The uri is set only after the open above succeeds, and the factory hands this same
        // instance back to the player.
        val mediaSource = ProgressiveMediaSource.Factory(RawResourceDataSourceFactory(dataSource)).createMediaSource(MediaItem.fromUri(dataSource.uri!!))
        dataSource.close()

        player.value.playWhenReady = true
        // Unlike playUrl, this leaves currentUrl unchanged.
        player.value.prepare(if (loop) LoopingMediaSource(mediaSource) else mediaSource)
    }

    fun playUrl(url: String) {
        // Streams are always requested over HTTPS
        val streamUrl = if (url.startsWith("http://")) url.replace("http://", "https://") else url
        // The literal "user-agent" is sent as the HTTP User-Agent value.
        val dataSourceFactory = DefaultDataSourceFactory(appContext, "user-agent", null)
        val mediaSource = ProgressiveMediaSource.Factory(UriDataSourceFactory(dataSourceFactory)).createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl)))

        // Stores the rewritten HTTPS form, not the argument that was passed in.
        currentUrl = streamUrl
        player.value.playWhenReady = true
        player.value.prepare(mediaSource)
    }

    fun seekTo(seekPosition: Long) {
        // The position is in milliseconds within the current item.
        player.value.seekTo(seekPosition)
    }
}
