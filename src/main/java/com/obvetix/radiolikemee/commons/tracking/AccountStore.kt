/*
 * Static entry points map app events onto tracker calls. Most forward to the AnalyticsTracker of
 * the application context, and some only write a TrackingLogger line. saveUser and clear keep the
 * user record in a preference store of their own.
 */
package com.obvetix.radiolikemee.commons.tracking

import android.app.Activity
import android.content.Context
import app.network.RegiocastApi
import com.obvetix.radiolikemee.commons.Gender
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.commons.tracking.analytics.AnalyticsTracker
import com.obvetix.radiolikemee.o.TrackingLogger
import com.obvetix.radiolikemee.storage.ContextPreferenceStore
import com.obvetix.regiocastapi.model.Taxonomy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The tracking hub: screens, playback, login and registration report here, and it hands each
 * event to AnalyticsTracker (which asks for the user's consent) and to TrackingLogger.
 */
object AccountStore {

    private const val KEY_USER = "user"

    /**
     * Passes on the application context, so the tracker never receives the Activity a caller hands
     * in.
     */
    private fun tracker(context: Context) = AnalyticsTracker.getInstanceFor(context.applicationContext)

    /**
     * Creates a new store object on each call, over one fixed preferences file, with the shared
     * gson for values.
     */
    private fun users(context: Context) =
        ContextPreferenceStore(context, "app.sunshinelive.de.sunshinelive.tracking", RegiocastApi.gson)

    /**
     * init and the app open and close hooks only write a TrackingLogger line tagged AccountStore.
     */
    @JvmStatic
    fun init(context: Context) = TrackingLogger.logParameters(context, "AccountStore", null, "init")

    /**
     * The answer is the privacy consent stored in UserPreferences, which is false until
     * acceptPrivacy has run.
     */
    @JvmStatic
    fun shouldTrackAdjust(activity: Activity) = UserPreferences.getInstance(activity).isTrackingAllowed

    @JvmStatic
    fun onFirstActivityCreated(activity: Activity) =
        TrackingLogger.logParameters(activity, "AccountStore", null, "app_opened")

    @JvmStatic
    fun onLastActivityDestroyed(activity: Activity) =
        TrackingLogger.logParameters(activity, "AccountStore", null, "app_closed")

    /**
     * The login events differ only in the method label handed to logLogin.
     */
    @JvmStatic
    fun trackEmailLogin(context: Context) = tracker(context).logLogin(context, "email")

    @JvmStatic
    fun trackFacebookLogin(context: Context) = tracker(context).logLogin(context, "facebook")

    @JvmStatic
    fun onRegistrationSuccess(context: Context) = tracker(context).logSignUp(context)

    /** Keeps the registered user's data for the tracking of later sessions. */
    @JvmStatic
    fun saveUser(context: Context, username: String?, birthday: String?, gender: Gender?, zip: String?) =
        users(context).put(KEY_USER, mapOf("username" to username, "birthday" to birthday, "gender" to gender?.code, "zip" to zip))

    /**
     * Replaces the stored user record with null, under the same key that saveUser writes.
     */
    @JvmStatic
    fun clear(context: Context) = users(context).put(KEY_USER, null)

    @JvmStatic
    fun trackPodcastTab(context: Context, podcastTitle: String?) = tracker(context).logPodcastInform(context, podcastTitle)

    @JvmStatic
    fun trackPodcastOpened(context: Context, podcastTitle: String?, taxonomy: Taxonomy?) =
        tracker(context).logPodcastView(context, podcastTitle)

    @JvmStatic
    fun trackStation(context: Context, title: String?, taxonomy: Taxonomy?) =
        tracker(context).logStreamPlay(context, title.orEmpty())

    /**
     * Four cases in order: stream followed, stream unfollowed, podcast followed, podcast
     * unfollowed; e.g. isStream false with state true logs a podcast follow. Stream events get ""
     * for a null title, while podcast events get the title as it is.
     */
    @JvmStatic
    fun trackFavorite(context: Context, title: String?, taxonomy: Taxonomy?, station: String?, state: Boolean, isStream: Boolean) {
        val tracker = tracker(context)
        when {
            isStream && state -> tracker.logStreamFollow(context, title.orEmpty())
            isStream -> tracker.logStreamUnfollow(context, title.orEmpty())
            state -> tracker.logPodcastFollow(context, title)
            else -> tracker.logPodcastUnfollow(context, title)
        }
    }

    /**
     * The 24-hour time of the call, e.g. "07:05"; Locale.US keeps the digits ASCII whatever the
     * device language.
     */
    private fun daytime() = SimpleDateFormat("HH:mm", Locale.US).format(Date())

    /**
     * The time logged is when this method is called.
     */
    @JvmStatic
    fun trackAlarmStream(context: Context) = tracker(context).logAlarmSpecify(context, daytime())

    @JvmStatic
    fun trackAlarmSound(context: Context) = tracker(context).logAlarmSpecify(context, daytime())

    /**
     * The tracker takes the series title before the episode title, the reverse of this method's
     * parameter order.
     */
    @JvmStatic
    fun trackFirstQuartile(context: Context, episodeNumber: String?, episodeTitle: String?, seriesTitle: String?) =
        tracker(context).logListened1stQuartile(context, seriesTitle, episodeTitle)

    @JvmStatic
    fun trackSecondQuartile(context: Context, episodeNumber: String?, episodeTitle: String?, seriesTitle: String?) =
        tracker(context).logListened2ndQuartile(context, seriesTitle, episodeTitle)

    @JvmStatic
    fun trackThirdQuartile(context: Context, episodeNumber: String?, episodeTitle: String?, seriesTitle: String?) =
        tracker(context).logListened3rdQuartile(context, seriesTitle, episodeTitle)

    /**
     * The report methods for quartiles one to three go through the matching track method, while
     * the fourth calls the tracker directly.
     */
    @JvmStatic
    fun reportFirstQuartile(context: Context, episodeNumber: String?, episodeTitle: String?, seriesTitle: String?) =
        trackFirstQuartile(context, episodeNumber, episodeTitle, seriesTitle)

    @JvmStatic
    fun reportSecondQuartile(context: Context, episodeNumber: String?, episodeTitle: String?, seriesTitle: String?) =
        trackSecondQuartile(context, episodeNumber, episodeTitle, seriesTitle)

    @JvmStatic
    fun reportThirdQuartile(context: Context, episodeNumber: String?, episodeTitle: String?, seriesTitle: String?) =
        trackThirdQuartile(context, episodeNumber, episodeTitle, seriesTitle)

    @JvmStatic
    fun reportFourthQuartile(context: Context, episodeNumber: String?, episodeTitle: String?, seriesTitle: String?) =
        tracker(context).logListened4thQuartile(context, seriesTitle, episodeTitle)

    /**
     * Sends the same stream play event as trackStation, with a null title sent as "".
     */
    @JvmStatic
    fun reportStreamStarted(context: Context, mediaId: String?, title: String?, stationId: String?) =
        tracker(context).logStreamPlay(context, title.orEmpty())

    @JvmStatic
    fun reportStreamStopped(context: Context, streamName: String, mediaId: String?, stationId: String?, duration: Long) =
        tracker(context).logStreamStop(context, streamName)

    /**
     * The seconds go as a decimal string, e.g. 95 becomes "95".
     */
    @JvmStatic
    fun reportStreamDuration(context: Context, streamName: String, trackedSeconds: Long) =
        tracker(context).logStreamListen(context, streamName, trackedSeconds.toString())

    @JvmStatic
    fun reportPodcastStarted(context: Context, episodeNumber: String?, episodeTitle: String?, taxonomy: Taxonomy?, seriesTitle: String?) =
        tracker(context).logPodcastPlay(context, seriesTitle, episodeTitle)

    /**
     * This only writes a log line; Kotlin templates print null titles as "null", e.g.
     * "podcast_stopped null Intro 120s" for a null series.
     */
    @JvmStatic
    fun reportPodcastStopped(context: Context, episodeTitle: String?, seriesTitle: String?, episodeNumber: String?, duration: Long) =
        TrackingLogger.logParameters(context, "AccountStore", null, "podcast_stopped $seriesTitle $episodeTitle ${duration}s")

    /**
     * Marks the episode as listened through the tracker, series title first.
     */
    @JvmStatic
    fun reportPodcastHeard(context: Context, episodeNumber: String?, episodeTitle: String?, seriesTitle: String?) =
        tracker(context).logMarkedListened(context, seriesTitle, episodeTitle)
}
