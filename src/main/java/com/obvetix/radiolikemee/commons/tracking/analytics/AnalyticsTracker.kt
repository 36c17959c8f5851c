/*
 * Turns app actions into named analytics events, each built as a Bundle and sent through one
 * private sender. Most actions share the event name media_event and are told apart by the
 * media_type and media_event keys. media_serie names the content, and media_track, duration or
 * daytime_start are added where they apply; a few account events carry no bundle. The sender drops
 * everything when UserPreferences reports tracking as not allowed. Otherwise it passes the event
 * to AnalyticsLogger and mirrors it to TrackingLogger. Callers reach it through a single instance
 * that is created lazily.
 */
package com.obvetix.radiolikemee.commons.tracking.analytics

import android.content.Context
import android.os.Bundle
import analytics.AnalyticsLogger
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.o.TrackingLogger

class AnalyticsTracker private constructor(context: Context) {

    companion object {
        /**
         * Null until the first getInstanceFor call, then kept for the life of the process.
         */
        private var instance: AnalyticsTracker? = null

        @JvmStatic
        fun getInstanceFor(context: Context): AnalyticsTracker {
            if (instance == null) {
                instance = AnalyticsTracker(context)
            }
            // Cannot be null here because the branch above assigned it whenever it was missing.
            return instance!!
        }
    }

    private val analyticsClient: AnalyticsLogger = AnalyticsLogger

    /**
     * Account events like this one send no bundle, so only the event name reaches the loggers.
     */
    fun logConfirmRegister(context: Context) {
        sendEvent(context, "confirm_register", null)
    }

    fun logNoLogin(context: Context) {
        sendEvent(context, "no_login", null)
    }

    fun logSignUp(context: Context) {
        sendEvent(context, "sign_up", null)
    }

    /**
     * Podcast series events store serieName under media_serie; a null name is still stored as a
     * null entry rather than left out.
     */
    fun logPodcastFollow(context: Context, serieName: String?) {
        var bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "follow")
        bundle.putString("media_serie", serieName)
        sendEvent(context, "media_event", bundle)
    }

    fun logPodcastInform(context: Context, serieName: String?) {
        var bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "inform")
        bundle.putString("media_serie", serieName)
        sendEvent(context, "media_event", bundle)
    }

    fun logPodcastUnfollow(context: Context, serieName: String?) {
        var bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "unfollow")
        bundle.putString("media_serie", serieName)
        sendEvent(context, "media_event", bundle)
    }

    fun logPodcastView(context: Context, serieName: String?) {
        var bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "view")
        bundle.putString("media_serie", serieName)
        sendEvent(context, "media_event", bundle)
    }

    /**
     * The duration gets an s suffix, so "45" is sent as "45s"; callers pass the number as text.
     */
    fun logStreamListen(context: Context, streamName: String, duration: String) {
        var bundle = Bundle()
        bundle.putString("media_type", "stream")
        bundle.putString("media_event", "listen")
        bundle.putString("media_serie", streamName)
        bundle.putString("duration", duration + "s")
        sendEvent(context, "media_event", bundle)
    }

    /**
     * Stream events differ from podcast ones only in media_type, and here the stream name cannot
     * be null.
     */
    fun logStreamPlay(context: Context, streamName: String) {
        var bundle = Bundle()
        bundle.putString("media_type", "stream")
        bundle.putString("media_event", "play")
        bundle.putString("media_serie", streamName)
        sendEvent(context, "media_event", bundle)
    }

    fun logStreamStop(context: Context, streamName: String) {
        var bundle = Bundle()
        bundle.putString("media_type", "stream")
        bundle.putString("media_event", "stop")
        bundle.putString("media_serie", streamName)
        sendEvent(context, "media_event", bundle)
    }

    fun logStreamUnfollow(context: Context, streamName: String) {
        var bundle = Bundle()
        bundle.putString("media_type", "stream")
        bundle.putString("media_event", "unfollow")
        bundle.putString("media_serie", streamName)
        sendEvent(context, "media_event", bundle)
    }

    /**
     * The aod and webview events reuse media_serie for the element name.
     */
    fun logAodPlay(context: Context, elementName: String) {
        var bundle = Bundle()
        bundle.putString("media_type", "aod")
        bundle.putString("media_event", "play")
        bundle.putString("media_serie", elementName)
        sendEvent(context, "media_event", bundle)
    }

    fun logWebviewView(context: Context, elementName: String) {
        var bundle = Bundle()
        bundle.putString("media_type", "webview")
        bundle.putString("media_event", "view")
        bundle.putString("media_serie", elementName)
        sendEvent(context, "media_event", bundle)
    }

    /**
     * Login is the only bundled event without media keys; method is passed through as given.
     */
    fun logLogin(context: Context, method: String) {
        var bundle = Bundle()
        bundle.putString("method", method)
        sendEvent(context, "login", bundle)
    }


    /**
     * Every public method ends here. A user who does not allow tracking has the event dropped
     * before the name is checked, and nothing is kept for a later send.
     */
    private fun sendEvent(context: Context, name: String, parameters: Bundle?) {
        // Preferences are looked up on each event, so a change to the tracking setting takes
        // effect on the very next call.
        val userPreferences = UserPreferences.getInstance(context)

        if (!userPreferences.isTrackingAllowed) {
            return
        }

        // Only event names of 1 to 40 characters are sent.
        when (name.length) {
            in 1..40 -> {
                // For a name like media_event (11 characters), both loggers get the same name and
                // bundle, and the second call labels its entry Firebase.
                AnalyticsLogger.logEvent(context, name, parameters)
                TrackingLogger.logParameters(context, "Firebase", parameters, name)
            }
        }
    }

    /**
     * Quartile events add media_track beside the series, and each quartile has its own media_event
     * value, from listened_1st_quartile to listened_4th_quartile.
     */
    fun logListened1stQuartile(context: Context, serieName: String?, trackName: String?) {
        val bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "listened_1st_quartile")
        bundle.putString("media_serie", serieName)
        bundle.putString("media_track", trackName)
        sendEvent(context, "media_event", bundle)
    }

    fun logCallRegister(context: Context) {
        sendEvent(context, "call_register", null)
    }

    fun logListened2ndQuartile(context: Context, serieName: String?, trackName: String?) {
        val bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "listened_2nd_quartile")
        bundle.putString("media_serie", serieName)
        bundle.putString("media_track", trackName)
        sendEvent(context, "media_event", bundle)
    }

    fun logListened3rdQuartile(context: Context, serieName: String?, trackName: String?) {
        val bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "listened_3rd_quartile")
        bundle.putString("media_serie", serieName)
        bundle.putString("media_track", trackName)
        sendEvent(context, "media_event", bundle)
    }

    /**
     * Uses the same series-and-track layout as the quartile events.
     */
    fun logMarkedListened(context: Context, serieName: String?, trackName: String?) {
        val bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "marked_listened")
        bundle.putString("media_serie", serieName)
        bundle.putString("media_track", trackName)
        sendEvent(context, "media_event", bundle)
    }

    fun logPodcastPlay(context: Context, serieName: String?, trackName: String?) {
        val bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "play")
        bundle.putString("media_serie", serieName)
        bundle.putString("media_track", trackName)
        sendEvent(context, "media_event", bundle)
    }

    /**
     * Alarm events carry daytime_start instead of media_serie, so they name no content.
     */
    fun logAlarmSpecify(context: Context, daytimeStart: String) {
        val bundle = Bundle()
        bundle.putString("media_type", "alarm")
        bundle.putString("media_event", "specify")
        bundle.putString("daytime_start", daytimeStart)
        sendEvent(context, "media_event", bundle)
    }

    fun logListened4thQuartile(context: Context, serieName: String?, trackName: String?) {
        val bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "listened_4th_quartile")
        bundle.putString("media_serie", serieName)
        bundle.putString("media_track", trackName)
        sendEvent(context, "media_event", bundle)
    }

    /**
     * Sends the same media_type and media_event values as logPodcastInform, with media_track
     * added.
     */
    fun logPodcastInformWithTrack(context: Context, serieName: String?, trackName: String?) {
        val bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "inform")
        bundle.putString("media_serie", serieName)
        bundle.putString("media_track", trackName)
        sendEvent(context, "media_event", bundle)
    }

    fun logStreamFollow(context: Context, streamName: String) {
        val bundle = Bundle()
        bundle.putString("media_type", "stream")
        bundle.putString("media_event", "follow")
        bundle.putString("media_serie", streamName)
        sendEvent(context, "media_event", bundle)
    }

    /**
     * The downloaded event also uses the series-and-track layout.
     */
    fun logPodcastDownloaded(context: Context, serieName: String?, trackName: String?) {
        val bundle = Bundle()
        bundle.putString("media_type", "podcast")
        bundle.putString("media_event", "downloaded")
        bundle.putString("media_serie", serieName)
        bundle.putString("media_track", trackName)
        sendEvent(context, "media_event", bundle)
    }
}
