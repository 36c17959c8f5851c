/*
 * Drives MusicService under Robolectric through the same MediaSessionConnection and
 * PlayerViewModel that screens use, against a backend from TestAccount.startBackend. connect
 * creates the service and registers its binder for the service's component so the connection can
 * bind, then builds the connection and view model. waitFor idles the main looper in 10 ms steps
 * until a condition holds or 20 s pass. Tests cover browsing, the pre-roll ad and its tracking,
 * now-playing metadata, analytics, search, load failures, the ad cap, favourite and seek actions,
 * and saved resume positions. Some tests add the RealTimeAudioTrack shadow in place of the default
 * audio output.
 */
package com.obvetix.radiolikemee.music

import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import analytics.AnalyticsLogger
import app.network.RegiocastApi
import backend.BackendStandIn
import com.example.android.uamp.media.AppMediaInterface
import com.example.android.uamp.media.MusicService
import com.example.android.uamp.media.NotificationContentProvider
import com.example.android.uamp.media.SessionRouting
import com.example.android.uamp.media.library.IMediaMetadataUpdate
import com.example.android.uamp.media.library.MusicSource
import com.obvetix.radiolikemee.RealTimeAudioTrack
import com.obvetix.radiolikemee.ads.AdManager
import com.obvetix.radiolikemee.ads.BannerAdLoader
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.TestAccount
import com.obvetix.radiolikemee.music.actions.FavouriteCustomAction
import com.obvetix.radiolikemee.music.actions.SeekBackwardAction
import com.obvetix.radiolikemee.music.actions.SeekForwardAction
import com.obvetix.radiolikemee.music.tracking.PlaybackTracker
import com.obvetix.radiolikemee.ui.intro.IntroActivity
import com.obvetix.radiolikemee.storage.JsonPreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionRouting.Session::class, SessionRouting.Controller::class, SessionRouting.Controls::class])
class MediaJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn
    private lateinit var connection: MediaSessionConnection
    private lateinit var player: PlayerViewModel

    @Before
    fun setUp() {
        backend = TestAccount.startBackend(app)
        // Empties this JsonPreferenceStore before each test, so no ad data stored in an earlier
        // test is present.
        JsonPreferenceStore("app.sunshinelive.de.sunshinelive.ads-data", RegiocastApi.gson).clear()
    }

    /**
     * Kept so tearDown can destroy the service; it stays null when a test never calls connect.
     */
    private var started: ServiceController<MusicService>? = null

    @After
    fun tearDown() {
        started?.destroy()
        backend.stop()
    }

    private fun connect() {
        // create() runs the service's onCreate, and the controller is kept in started for
        // tearDown.
        val service = Robolectric.buildService(MusicService::class.java).create().also { started = it }.get()
        val component = ComponentName(app, MusicService::class.java)
        // Robolectric answers a bindService for this component with the binder from onBind for the
        // media browser interface, so MediaSessionConnection reaches this very service instance.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(component,
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        connection = MediaSessionConnection(app, component)
        player = PlayerViewModel(app, connection)
    }

    private fun waitFor(condition: () -> Boolean) {
        // Each round advances the looper clock by 10 ms while real time moves about 2 ms, so
        // delayed tasks come due quickly; on timeout the message shows the playback state and
        // metadata description.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
            if (System.currentTimeMillis() > end) fail("timed out " + connection.playbackState.value + " " + connection.metadata.value?.description)
        }
    }

    private fun children(parentId: String): List<String> {
        var result: List<String>? = null
        connection.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
                // Returns only the media ids, in the order the service lists them; !! fails the
                // test if an item has none.
                result = children.map { it.mediaId!! }
            }
        })
        waitFor { result != null }
        return result!!
    }

    /**
     * Both must hold at once, so a playing ad under another id does not count as this id playing.
     */
    private fun playing(id: String) = connection.metadata.value?.getString(METADATA_KEY_MEDIA_ID) == id &&
            connection.playbackState.value?.state == PlaybackStateCompat.STATE_PLAYING

    /**
     * Prefix match, so query strings and longer paths match too.
     */
    private fun requested(path: String) = backend.requests.any { it.path!!.startsWith(path) }

    @Test
    fun stationPlaysAfterThePreRollAdWithItsTrackingAndNowPlayingTitle() {
        connect()
        val played = mutableListOf<String?>()
        // Records every metadata id in order, including the ad's vast_1 that is expected before
        // the station.
        connection.metadata.observeForever { played += it.getString(METADATA_KEY_MEDIA_ID) }
        // Playback is requested before browsing, so the children checks run while the ad and
        // stream load.
        player.playMediaById("1")
        assertEquals(listOf("streams_root/Stations", "podcast_root"), children("/"))
        assertEquals(listOf("1", "2"), children("streams_root/Stations"))
        assertEquals(listOf("Morning Mix", "Club Talk"), children("podcast_root"))
        waitFor { playing("1") }
        // vast_1 must come before the first "1": for played ["vast_1", "1"], 0 lies in 0 until 1;
        // if either is missing, indexOf gives -1 and the check fails.
        assertTrue(played.indexOf("vast_1") in 0 until played.indexOf("1"))
        val notification = Shadows.shadowOf(started!!.get()).lastForegroundNotification
        // The foreground notification's tap must open IntroActivity.
        assertEquals(IntroActivity::class.java.name, Shadows.shadowOf(notification.contentIntent).savedIntent.component!!.className)
        waitFor { requested("/track?event=impression") && requested("/track?event=start") }
        // single throws unless exactly one VAST request was made, and that request must be of the
        // AdsSetup type.
        assertTrue(backend.requests.single { it.path!!.startsWith("/vast") }.path!!.contains("reqType=AdsSetup"))
        // the station's tracks loop every 24 minutes: the one on air an hour ago is never the one on air now
        waitFor { connection.metadata.value?.getString(METADATA_KEY_DISPLAY_SUBTITLE) == backend.onAir("epg-1").let { "${it["artist"].asString} - ${it["title"].asString}" } }
    }

    @Test
    fun aPodcastPlayIsTrackedUnderItsEpisodeTitle() {
        UserPreferences.getInstance(app).acceptPrivacy() // tracking allowed
        // The list is cleared so only this test's events are searched; each event's second part
        // carries the parameters that are matched.
        AnalyticsLogger.events.clear()
        connect()
        player.playMediaById("p2-e1")
        waitFor { AnalyticsLogger.events.any { it.second?.getString("media_type") == "podcast" && it.second?.getString("media_track") == "Talk 1" } }
    }

    @Test
    @Config(shadows = [RealTimeAudioTrack::class])
    fun aPodcastStoppedRightAfterItsStartReportsNoLaterProgress() {
        // Three increments reach the audio-ad cap, as noPreRollOnceTheCapIsReached shows, so the
        // episode starts without a pre-roll.
        repeat(3) { AdManager(app).incrementAudioAdCounter() }
        connect()
        player.playMediaById("p2-e1")
        waitFor { playing("p2-e1") }
        player.stopPlayback()
        waitFor { connection.playbackState.value?.state != PlaybackStateCompat.STATE_PLAYING }
        // Advances the looper 40 s after the stop; any progress report still scheduled would run
        // in that time and store a quartile.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS)
        assertEquals(null, EpisodeStatusStore(app).getQuartile("p2-e1"))
    }

    @Test
    fun searchFindsAnEpisodeByItsTitleAndAnUnknownIdPlaysNothing() {
        connect()
        player.playMediaById("nope")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // An unknown id must leave the state at STATE_NONE even after a second of looper time.
        assertEquals(PlaybackStateCompat.STATE_NONE, connection.playbackState.value?.state)
        connection.transportControls.playFromSearch("Talk 1", null)
        waitFor { connection.metadata.value?.getString(METADATA_KEY_MEDIA_ID) == "p2-e1" }
    }

    @Test
    fun aSourceThatCannotLoadListsNothing() {
        // Stopping the server before connecting makes the root's load fail, which must reach the
        // subscription as onError.
        backend.stop()
        connect()
        var failed = false
        connection.subscribe("/", object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onError(parentId: String) { failed = true }
        })
        waitFor { failed }
    }

    @Test
    fun noPreRollOnceTheCapIsReached() {
        repeat(3) { AdManager(app).incrementAudioAdCounter() }
        connect()
        player.playMediaById("2")
        waitFor { playing("2") }
        assertTrue(!requested("/vast"))
    }

    /** The session's favourite action, as the notification or a car's screen sends it, for a logged-in listener. */
    @Test
    fun theFavouriteActionStoresThePlayingStationForTheAccount() {
        repeat(3) { AdManager(app).incrementAudioAdCounter() }
        // Signed up and logged in before connect; the favourite must land on this account's
        // profile.
        TestAccount.signUp(backend, app, "fan@example.com", "secret123")
        connect()
        player.playMediaById("1")
        // Waits until the session also publishes a custom action; the first one is sent as the
        // favourite action.
        waitFor { playing("1") && connection.playbackState.value!!.customActions.isNotEmpty() }
        connection.transportControls.sendCustomAction(connection.playbackState.value!!.customActions[0].action, android.os.Bundle())
        // Polls the backend's profile until station 1 shows among its stream favourites;
        // UserPreferences must then hold it too.
        waitFor { TestAccount.profile(app).streamFavorites?.containsKey("1") == true }
        assertTrue(UserPreferences.getInstance(app).isFavourite("1"))
    }

    @Test
    @Config(shadows = [RealTimeAudioTrack::class])
    fun podcastSeekActionsMoveThePositionAndPauseStoresTheMarker() {
        // Writes the server's audio for p2-e1 into files/podcasts-example under the episode id
        // before the service starts.
        File(File(app.filesDir, "podcasts-example").apply { mkdirs() }, "p2-e1")
            .writeBytes(URL(backend.baseUrl.replace("v13/", "audio/p2-e1.wav")).readBytes())
        connect()
        // The series is listed under its title as a browse parent.
        assertEquals(listOf("p2-e1"), children("Club Talk"))
        player.playMediaById("p2-e1")
        waitFor { playing("p2-e1") && connection.playbackState.value!!.customActions.size == 2 }
        // Destructuring takes the first action as forward and the second as backward, relying on
        // that order; the wait above ensures there are exactly two.
        val (forward, backward) = connection.playbackState.value!!.customActions.map { it.action }
        connection.transportControls.sendCustomAction(forward, Bundle())
        // One forward step from near the start must carry the position past 30 s.
        waitFor { playing("p2-e1") && connection.playbackState.value!!.position >= 30_000 }
        player.pausePlayback()
        waitFor { connection.playbackState.value?.state == PlaybackStateCompat.STATE_PAUSED }
        connection.transportControls.sendCustomAction(backward, Bundle())
        // After pausing, one backward step must land at 20,000 ms or more and below 30,000 ms.
        waitFor { connection.playbackState.value!!.position in 20_000 until 30_000 }
        // One more idle runs any pending work before the saved position is read back.
        ShadowLooper.idleMainLooper()
        assertTrue(player.getSavedPosition("p2-e1") in 20_000 until 30_000)
    }

    /** Robolectric's audio output takes a file as fast as it is fed: the episode plays out at once. */
    @Test
    fun podcastResumesFromItsMarkerAndAFinishedOneStartsOverNextTime() {
        File(File(app.filesDir, "podcasts-example").apply { mkdirs() }, "p2-e1")
            .writeBytes(URL(backend.baseUrl.replace("v13/", "audio/p2-e1.wav")).readBytes())
        connect()
        assertEquals(listOf("p2-e1"), children("Club Talk"))
        val states = mutableListOf<PlaybackStateCompat>()
        connection.playbackState.observeForever { states += it }
        // A 5 s marker is saved before playing, so playback is expected to start from it.
        player.savePosition("p2-e1", 5_000)
        player.playMediaById("p2-e1")
        // A STOPPED state past 5 s shows that the episode ran to its end rather than stopping at
        // its start.
        waitFor { states.any { it.state == PlaybackStateCompat.STATE_STOPPED && it.position > 5_000 } }
        // The first PLAYING state must already be at or past the 5,000 ms marker.
        assertTrue(states.first { it.state == PlaybackStateCompat.STATE_PLAYING }.position >= 5_000)
        // Once the episode has finished, its saved position is 0, so the next play starts over.
        assertEquals(0L, player.getSavedPosition("p2-e1"))
    }

    @Test
    fun aStationWithNothingOnAirPlaysOnWithAnEmptyProgramme() {
        repeat(3) { AdManager(app).incrementAudioAdCounter() }
        // Puts the station's EPG id in the server's off-air set before the service connects.
        backend.offAir.add("epg-1")
        connect()
        player.playMediaById("1")
        // Playback must still reach PLAYING, with the EPG metadata key holding the empty JSON
        // list.
        waitFor { playing("1") && connection.metadata.value?.getString("metadata_key_epg_list") == "[]" }
    }
}
