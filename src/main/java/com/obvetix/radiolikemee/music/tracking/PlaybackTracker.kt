/*
 * Turns playback lifecycle callbacks into listening reports through AccountStore, skipping items
 * flagged as ads. The two-argument onPlayStarted starts statsTracker and reports a stream or
 * podcast start; onPaused and onStopped stop it, read the elapsed seconds and report the stop. The
 * three-argument onPlayStarted runs a one-second CountDownTimer for podcasts. It estimates the
 * position from the playback state and drives quartile and 90%-heard reports, stored in
 * EpisodeStatusStore so each milestone follows the stored progress. Only one timer is kept: a new
 * podcast start replaces it, and pause, buffering and podcast stops cancel it.
 */
package com.obvetix.radiolikemee.music.tracking

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.obvetix.radiolikemee.commons.tracking.AccountStore
import com.obvetix.radiolikemee.music.EpisodeStatusStore
import com.obvetix.radiolikemee.music.gson
import com.obvetix.radiolikemee.music.MediaTypes.MediaType
import com.obvetix.radiolikemee.util.PlaybackStatsTracker
import com.obvetix.regiocastapi.model.Taxonomy
import com.example.android.uamp.media.library.SingleShotMetadataUpdater

class PlaybackTracker : SingleShotMetadataUpdater() {
    /**
     * Holds the running quartile timer; it is replaced in the three-argument onPlayStarted and
     * cancelled by pause, buffering and reportPodcastStopped.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set when a podcast start is reported, and read by reportPodcastStopped in place of its own
     * title argument.
     */
    private var episodeTitle: String? = null
    /**
     * Measures listening time between a play start and the next pause or stop; its elapsedSeconds
     * becomes the reported duration.
     */
    private val statsTracker = PlaybackStatsTracker()

    /**
     * A stream counts only with a non-empty title.
     */
    private fun isValidStream(mediaType: MediaType, title: String?) =
        title != null && title.isNotEmpty() && (mediaType == MediaType.STREAM
                || mediaType == MediaType.FAVOURITE_STREAM)

    /**
     * The episode number must be non-blank, while the two titles only need to be non-null, so
     * empty titles still pass.
     */
    private fun isValidPodcast(
        mediaType: MediaType, episodeNumber: String?,
        episodeTitle: String?, seriesTitle: String?
    ) =
        (mediaType == MediaType.PODCAST || mediaType == MediaType.FAVOURITE_PODCAST)
                && episodeNumber != null && episodeNumber.isNotBlank() && episodeTitle != null
                && seriesTitle != null

    private fun reportStreamStopped(
        context: Context, mediaId: String, streamName: String,
        stationId: String?, duration: Long
    ) {
        // A zero duration reports nothing; the caller has already reset the tracker.
        if (duration == 0L) return
        AccountStore.reportStreamStopped(context, streamName, mediaId, stationId, duration)
        val minInSec: Long = 60
        // Round the duration down to a multiple of 60
        val trackedMinutes = (duration / minInSec) * minInSec
        // For example, 150 s becomes 120 and both reports are sent, while 45 s becomes 0, so only
        // the stop with 45 s is reported.
        if (trackedMinutes == 0L) {
            statsTracker.reset()
            return
        }
        AccountStore.reportStreamDuration(context, streamName, trackedMinutes)
        statsTracker.reset()
    }

    private fun reportPodcastStopped(
        episodeTitle: String?, seriesTitle: String?, duration: Long,
        context: Context, episodeNumber: String?
    ) {
        // Stops quartile tracking for the episode that stopped, even when no time was tracked.
        timer?.cancel()
        if (duration == 0L) return
        // Uses the title saved at start time, not the episodeTitle parameter.
        AccountStore.reportPodcastStopped(
            context, this.episodeTitle, seriesTitle, episodeNumber, duration)
        statsTracker.reset()
    }

    /**
     * sections must hold at least three thresholds in milliseconds (25%, 50%, 75%). maxQuartile is
     * the highest threshold reached. The stored quartile advances one step per call, and only when
     * the stored value is the step just below maxQuartile. Example: with duration 400 000 ms,
     * sections are 100 000, 200 000 and 300 000; at 210 000 ms with FIRST stored, SECOND is stored
     * and reported.
     */
    fun reportQuartileProgress(
        context: Context, metadata: MediaMetadataCompat,
        episodeData: EpisodeStatusStore, position: Long, sections: List<Long>
    ) {
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        val episodeNumber = metadata.getString("metadata_key_episode_number")
        val episodeTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        val seriesTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
        val quartile = episodeData.getQuartile(mediaId)
        var maxQuartile: EpisodeStatusStore.EpisodeQuartile? = null
        if (position >= sections[0]) {
            maxQuartile = EpisodeStatusStore.EpisodeQuartile.FIRST_QUARTILE
        }
        if (position >= sections[1]) {
            maxQuartile = EpisodeStatusStore.EpisodeQuartile.SECOND_QUARTILE
        }
        if (position >= sections[2]) {
            maxQuartile = EpisodeStatusStore.EpisodeQuartile.THIRD_QUARTILE
        }
        // This check runs before the others and returns, and it needs THIRD already stored. Whole
        // seconds are compared: with a 400 000 ms duration, a position of 399 500 ms gives 399 ≥
        // 399, so FOURTH is recorded.
        if ((position / 1000) >= ((metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    / 1000) - 1)
                    && quartile == EpisodeStatusStore.EpisodeQuartile.THIRD_QUARTILE) {
            episodeData.setQuartile(
                mediaId, EpisodeStatusStore.EpisodeQuartile.FOURTH_QUARTILE)
            AccountStore.reportFourthQuartile(context, episodeNumber, episodeTitle, seriesTitle)
            return
        }
        if (quartile == null && maxQuartile == EpisodeStatusStore.EpisodeQuartile.FIRST_QUARTILE) {
            episodeData.setQuartile(mediaId, EpisodeStatusStore.EpisodeQuartile.FIRST_QUARTILE)
            AccountStore.reportFirstQuartile(context, episodeNumber, episodeTitle, seriesTitle)
            return
        }
        if (quartile == EpisodeStatusStore.EpisodeQuartile.FIRST_QUARTILE
                    && maxQuartile == EpisodeStatusStore.EpisodeQuartile.SECOND_QUARTILE) {
            episodeData.setQuartile(
                mediaId, EpisodeStatusStore.EpisodeQuartile.SECOND_QUARTILE)
            AccountStore.reportSecondQuartile(context, episodeNumber, episodeTitle, seriesTitle)
            return
        }
        if (quartile == EpisodeStatusStore.EpisodeQuartile.SECOND_QUARTILE
                    && maxQuartile == EpisodeStatusStore.EpisodeQuartile.THIRD_QUARTILE) {
            episodeData.setQuartile(
                mediaId, EpisodeStatusStore.EpisodeQuartile.THIRD_QUARTILE)
            AccountStore.reportThirdQuartile(context, episodeNumber, episodeTitle, seriesTitle)
            return
        }
    }

    private fun reportPlaybackStop(context: Context, metadata: MediaMetadataCompat) {
        // A missing key counts as not an ad; only the text "true", in any letter case, marks one.
        val isAd = metadata.getString("metadata_key_is_ad_media")?.toBoolean() == true
        if (isAd) return
        val mType = metadata.getString("metadata_key_media_type")
        if (mType != null) {
            val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val mediaType = MediaType.valueOf(mType)
            val episodeNumber = metadata.getString("metadata_key_episode_number")
            val episodeTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val seriesTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
            val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            // The tracker is stopped, read and reset before the type check, so items matching
            // neither branch still clear their time.
            statsTracker.stop()
            val duration = statsTracker.elapsedSeconds
            statsTracker.reset()
            when {
                isValidStream(mediaType, title) -> reportStreamStopped(
                    context, mediaId, title, metadata.getString("metadata_key_station_id"), duration)
                isValidPodcast(mediaType, episodeNumber, episodeTitle, seriesTitle) ->
                    reportPodcastStopped(episodeTitle, seriesTitle, duration, context, episodeNumber)
            }
        }
    }

    /**
     * Pause and stop share one path, so each pause closes the current listening span with a stop
     * report.
     */
    override fun onPaused(context: Context, metadata: MediaMetadataCompat) {
        reportPlaybackStop(context, metadata)
    }

    override fun onStopped(context: Context, metadata: MediaMetadataCompat) {
        reportPlaybackStop(context, metadata)
    }

    /**
     * The tracker starts for every non-ad item with a media type, even one that ends up matching
     * neither branch below.
     */
    override fun onPlayStarted(context: Context, metadata: MediaMetadataCompat) {
        val isAd = metadata.getString("metadata_key_is_ad_media")?.toBoolean() == true
        if (isAd) return
        val mType = metadata.getString("metadata_key_media_type")
        if (mType != null) {
            val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val mediaType = MediaType.valueOf(mType)
            val episodeNumber = metadata.getString("metadata_key_episode_number")
            val episodeTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val taxonomyJson = metadata.getString("metadata_key_element_taxonomy")
            val taxonomy = gson.fromJson(taxonomyJson, Taxonomy::class.java)
            val seriesTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
            val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            statsTracker.start()
            when {
                isValidStream(mediaType, title) -> {
                    AccountStore.reportStreamStarted(context, mediaId, title,
                        metadata.getString("metadata_key_station_id"))
                }
                isValidPodcast(mediaType, episodeNumber, episodeTitle, seriesTitle) -> {
                    // Saved so the later stop report carries the title from this start.
                    this.episodeTitle = episodeTitle
                    AccountStore.reportPodcastStarted(
                        context, episodeNumber, episodeTitle, taxonomy, seriesTitle)
                }
            }
        }
    }

    /**
     * Only valid podcasts get a quartile timer; a stream start leaves any existing timer running.
     */
    override fun onPlayStarted(
        context: Context, metadata: MediaMetadataCompat,
        state: PlaybackStateCompat
    ) {
        val isAd = metadata.getString("metadata_key_is_ad_media")?.toBoolean() == true
        if (isAd) return
        val mType = metadata.getString("metadata_key_media_type")
        if (mType != null) {
            val mediaType = MediaType.valueOf(mType)
            val episodeNumber = metadata.getString("metadata_key_episode_number")
            val episodeTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val seriesTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
            if (isValidPodcast(mediaType, episodeNumber, episodeTitle, seriesTitle)) {
                val episodeData = EpisodeStatusStore(context)
                val duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                val sections: MutableList<Long> = ArrayList()
                // Integer division: a 1 001 ms duration gives thresholds 250, 500 and 750.
                sections.add(duration / 4)
                sections.add(duration / 4 * 2)
                sections.add(duration / 4 * 3)
                // Cancelling first keeps a single timer ticking when playback restarts.
                timer?.cancel()
                val position = state.position
                val updateTime = state.lastPositionUpdateTime
                // A Long.MAX_VALUE countdown with one-second ticks runs until it is cancelled,
                // which is why onFinish does nothing.
                timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
                    private var reported = false
                    override fun onTick(millisUntilFinished: Long) {
                        // The position snapshot plus real time elapsed since its update. For
                        // example, 60 000 ms recorded 5 000 ms ago gives 65 000 ms; playback speed
                        // is not applied.
                        var position =
                            position + (SystemClock.elapsedRealtime() - updateTime)
                        reportQuartileProgress(context, metadata, episodeData, position, sections)
                        // Reuses the variable as a whole percentage: 360 000 of 400 000 ms gives
                        // 90.
                        position = position * 100 / metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                        // Report the episode as heard once 90% of it has been played
                        if (position.toInt() >= 90) {
                            val heardEnabled = episodeData.isHeardEnabled(
                                metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) ?: false
                            val heard = episodeData.getHeard(
                                metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) ?: false
                            // heardEnabled is set only by a tick below 90%, and heard persists per
                            // episode. reported blocks repeats within this timer, so an episode is
                            // reported as heard once after being below 90% and then passing it.
                            if (!reported && heardEnabled && !heard) {
                                episodeData.setHeard(
                                    metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), true)
                                AccountStore.reportPodcastHeard(
                                    context, metadata.getString("metadata_key_episode_number"),
                                    metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                                    metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
                                reported = true
                            }
                        } else {
                            // Dropping below 90%, for example after a seek back, re-arms the heard
                            // report for this episode.
                            episodeData.setHeardEnabled(metadata.getString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID), true)
                            reported = false
                        }
                    }

                    override fun onFinish() {}
                }
                (timer as CountDownTimer).start()
            }
        }
    }

    /**
     * Stops quartile ticks on pause; the timer is only created again by the three-argument
     * onPlayStarted.
     */
    override fun onPlaybackPause(context: Context, metadata: MediaMetadataCompat) {
        super.onPlaybackPause(context, metadata)
        timer?.cancel()
    }

    /**
     * Buffering halts the timer because the estimated position would keep advancing while no audio
     * plays.
     */
    override fun onPlaybackBuffering(context: Context, metadata: MediaMetadataCompat) {
        timer?.cancel()
    }
}
