/*
 * Watches the player's playback state and, while an episode plays, runs a one-second timer that
 * estimates the current position from the last reported position plus the time elapsed since that
 * report. Each tick publishes the position through progressData. Once the position reaches the
 * heard percentage of the duration, the tick records the episode as heard in EpisodeStatusStore
 * and announces it with a local broadcast. startObserving must be called before anything happens.
 * stopTracking cancels the timer, and with removeObserver set it also detaches the forever
 * observer.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.content.Intent
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obvetix.radiolikemee.music.EpisodeStatusStore
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.radiolikemee.music.model.MediaPlaybackStateData
import java.util.concurrent.TimeUnit

class EpisodePodcastHeardTracker(
    private val mediaViewModel: PlayerViewModel,
    mediaId: String? = null
) {

    companion object {
        const val ACTION_HEARD = "episode_podcast_heard"
        const val EXTRA_HEARD = "episode_heard"
        const val EXTRA_HEARD_ID = "episode_heard_id"
        const val PODCAST_HEARD_PERCENTAGE = 90
    }

    private val heardStore = EpisodeStatusStore(mediaViewModel.context)

    private var timer: CountDownTimer? = null
    private var heard: Boolean = false

    private val progress = MutableLiveData<List<Pair<String, Long>>>()
    val progressData: LiveData<List<Pair<String, Long>>> = progress

    private var tracking = true // re-armed once playback is below the heard threshold

    fun isEpisodeHeard(mediaId: String): Boolean {
        // A missing stored value counts as not heard.
        return heardStore.getHeard(mediaId) ?: return false
    }

    /**
     * Turning the mark off clears tracking, so a position already past the threshold does not
     * immediately mark the episode heard again.
     */
    fun markEpisode(mediaId: String, isHeard: Boolean) {
        heardStore.setHeardEnabled(mediaId, isHeard)
        heardStore.setHeard(mediaId, isHeard)
        heard = isHeard
        broadcastHeard(mediaId, isHeard)
        if (!isHeard) {
            tracking = false
        }
    }

    private fun broadcastHeard(mediaId: String, isHeard: Boolean) {
        val intent = Intent(ACTION_HEARD)
        intent.putExtra(EXTRA_HEARD, isHeard)
        intent.putExtra(EXTRA_HEARD_ID, mediaId)
        LocalBroadcastManager.getInstance(mediaViewModel.context).sendBroadcast(intent)
    }

    fun startObserving() {
        mediaViewModel.position.observeForever(playbackObserver)
    }

    private val playbackObserver = object : Observer<MediaPlaybackStateData> {

        override fun onChanged(playbackState: MediaPlaybackStateData) {
            // Other states have no branch, so any timer already running keeps ticking.
            when (playbackState.mediaPlaybackState) {
                PlaybackStateCompat.STATE_STOPPED,
                PlaybackStateCompat.STATE_BUFFERING,
                PlaybackStateCompat.STATE_PAUSED -> {
                    stopTracking()
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    handlePlayback(playbackState)
                }
            }
        }
    }

    private fun handlePlayback(playbackState: MediaPlaybackStateData) {
        val mediaId = mediaViewModel.getAdTargetId()
        // duration is reported in seconds
        val duration = mediaViewModel.getDuration()?.let { it * DateUtils.SECOND_IN_MILLIS }

        // The zero check keeps the percentage calculation from dividing by zero.
        if (mediaId == null || duration == null || duration == 0L) {
            stopTracking()
            return
        }

        val state = playbackState.mediaPlaybackState
        // A missing position or update time falls back to 0.
        val position = playbackState.position ?: 0L
        val lastPositionUpdateTime = playbackState.lastPositionUpdateTime ?: 0L
        var accruedMs = 0L

        when (state) {
            PlaybackStateCompat.STATE_PAUSED,
            PlaybackStateCompat.STATE_BUFFERING -> {
                stopTracking()
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                // Cancelling first means each playing update restarts from a fresh snapshot and
                // only one timer ticks.
                timer?.cancel()
                // With a Long.MAX_VALUE countdown, the timer runs until it is cancelled.
                timer = object : CountDownTimer(Long.MAX_VALUE, DateUtils.SECOND_IN_MILLIS) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Both times are truncated to whole seconds before subtracting. For
                        // example, position 30000 with a 10 second difference gives accruedMs
                        // 40000.
                        val timeDiff = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime()) -
                                TimeUnit.MILLISECONDS.toSeconds(lastPositionUpdateTime)
                        accruedMs = position + (timeDiff * (DateUtils.SECOND_IN_MILLIS))

                        // push elapsed playback time into LiveData
                        progress.value = listOf(Pair(mediaId, accruedMs))

                        // For example, a 1800 s duration becomes 1800000 ms, and accruedMs 1620000
                        // gives 90, which marks the episode heard.
                        val percentage = (accruedMs * 100 / duration).toInt()

                        if (percentage >= PODCAST_HEARD_PERCENTAGE) {
                            // Checking the store stops an already heard episode from being
                            // rewritten and rebroadcast on every tick.
                            if (!isEpisodeHeard(mediaId) && tracking) {
                                markEpisode(mediaId, true)
                            }
                        } else {
                            tracking = true
                        }
                    }

                    override fun onFinish() {}
                }.start()
            }
        }
    }

    /**
     * By default the observer stays attached, so the next playing state starts a new timer.
     */
    fun stopTracking(removeObserver: Boolean = false) {
        timer?.cancel()
        if (removeObserver) {
            mediaViewModel.position.removeObserver(playbackObserver)
        }
    }
}
