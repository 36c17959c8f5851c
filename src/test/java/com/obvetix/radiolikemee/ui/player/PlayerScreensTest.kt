/*
 * Starts the main screen against a backend with test stations and drives the player through its
 * views: the station carousel, the playback bar on another tab, pre-roll ads and the favourite
 * button. The backend comes from TestAccount, the music service is bound through PlayerHost, and
 * the session classes are replaced by the SessionRouting shadows named in @Config. Every test
 * reads playback state from the activity's PlayerViewModel. PlayerHost.waitFor is given blocks
 * that return a value or null, and its result is used as the view or value found. tearDown stops
 * the backend and then drops the service connection.
 */
package com.obvetix.radiolikemee.ui.player

import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import com.obvetix.radiolikemee.storage.JsonPreferenceStore
import app.network.RegiocastApi
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import backend.BackendStandIn
import com.example.android.uamp.media.SessionRouting
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.PlayerHost
import com.obvetix.radiolikemee.ads.AdManager
import com.obvetix.radiolikemee.PlayerHost.waitFor
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.TestAccount
import com.obvetix.radiolikemee.music.MusicHelper
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionRouting.Session::class, SessionRouting.Controller::class, SessionRouting.Controls::class])
class PlayerScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = TestAccount.startBackend(app)
        repeat(3) { AdManager(app).incrementAudioAdCounter() } // at the cap: stations start without a pre-roll
        PlayerHost.bindMusicService(app)
    }

    @After
    fun tearDown() {
        backend.stop()
        PlayerHost.dropConnection()
    }

    /**
     * ViewModelProviders.of(activity) scopes the model to this activity, so every call returns the
     * same PlayerViewModel instance.
     */
    private fun MainActivity.player() = ViewModelProviders.of(this, MusicHelper.provideViewModelFactory(this)).get(PlayerViewModel::class.java)

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The radio tab, the first one: the expanded player with the stations in its carousel. */
    private fun radioTab(activity: MainActivity): RecyclerView {
        // Waits for the carousel to exist with exactly two stations bound, then for the first
        // station's title. Tests start from "Radio One" at position 0.
        val carousel = waitFor { activity.findViewById<RecyclerView>(R.id.carousel)?.takeIf { it.adapter?.itemCount == 2 } }
        waitFor { activity.text(R.id.expanded_title) == "Radio One" }
        return carousel
    }

    @Test
    fun theCarouselSelectsAndPlaysAStationAndTheBarPausesResumesAndReopensIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val carousel = radioTab(activity)
        waitFor { activity.findViewById<ListView>(R.id.epg_list).count > 0 }
        // Scrolling by one child's width moves the carousel one item on, so the expanded title
        // changes to the second station.
        carousel.smoothScrollBy(carousel.getChildAt(0).width, 0)
        waitFor { activity.text(R.id.expanded_title) == "Radio Chill" }
        // Tapping position 1 plays the station whose media id is "2".
        carousel.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { activity.player().mediaItem.value?.mediaId == "2" && activity.player().isPlaybackActive() }

        // On the podcasts tab the playback bar must appear and show the playing station's title.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_podcasts
        waitFor { activity.findViewById<View>(R.id.controls_container).isShown && activity.text(R.id.title) == "Radio Chill" }
        val playPause = activity.findViewById<View>(R.id.play_pause)
        // Each tap on the bar's button toggles playback, first pausing and then resuming.
        playPause.performClick()
        waitFor { !activity.player().isPlaybackActive() }
        playPause.performClick()
        waitFor { activity.player().isPlaybackActive() }
        // Tapping the bar reopens the full player. waitFor ends once the fragment tagged
        // "PlayerFragment" is resumed.
        activity.findViewById<View>(R.id.fragment_playback_controls).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("PlayerFragment")?.isResumed }

        // With no active network, tapping play/pause shows an alert dialog, and playback is still
        // active afterwards, so the tap did not pause.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        playPause.performClick()
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing)
        assertTrue(activity.player().isPlaybackActive())
    }

    @Test
    fun whileThePreRollPlaysTheStationsRowDoesNothing() {
        JsonPreferenceStore("app.sunshinelive.de.sunshinelive.ads-data", RegiocastApi.gson).clear() // under the cap again
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val row = radioTab(activity).findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        // Below the cap, the first tap on a station starts a pre-roll, so an ad plays before the
        // station.
        waitFor { activity.player().isAdPlaying() && activity.player().isPlaybackActive() }
        row.performClick()
        // Gives the second tap about 30 rounds of 10 ms on the looper and 10 ms of sleep to take
        // effect before the assert.
        repeat(30) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); Thread.sleep(10) }
        assertTrue(activity.player().isPlaybackActive()) // not paused: the ad, or the station after it, plays on
    }

    @Test
    fun aPreRollsCompanionShowsInTheBannerAndATapOpensItsPage() {
        JsonPreferenceStore("app.sunshinelive.de.sunshinelive.ads-data", RegiocastApi.gson).clear() // under the cap again
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        radioTab(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Waits until the banner is shown, holds a drawable, and the backend has recorded the
        // fetch of "/ads/companion.png".
        val banner = waitFor { activity.findViewById<ImageView>(R.id.ad_banner_image).takeIf { view ->
            view.isShown && view.drawable != null && backend.requests.any { it.path == "/ads/companion.png" } } }
        waitFor { backend.requests.any { it.path == "/track?event=creativeView" } } // the banner's view, tracked
        banner.performClick()
        // The tap opens the advertiser page, whose URL is built from the base URL like the other
        // pages. The count check shows that the tap did not send a second creativeView.
        assertEquals(backend.baseUrl.replace("v13/", "pages/advertiser"), shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(1, backend.requests.count { it.path == "/track?event=creativeView" })
    }

    @Test
    fun aPreRollWhoseDurationHasMillisecondsPlaysAndIsTracked() {
        JsonPreferenceStore("app.sunshinelive.de.sunshinelive.ads-data", RegiocastApi.gson).clear() // under the cap again
        // The duration in VAST's HH:MM:SS.mmm form is 2.5 seconds, so the first quartile falls at
        // about 0.625 seconds into the ad.
        backend.vastDuration = "00:00:02.500"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        radioTab(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { activity.player().isAdPlaying() && activity.player().isPlaybackActive() }
        waitFor { backend.requests.any { it.path == "/track?event=firstQuartile" } }
        assertNull(org.robolectric.shadows.ShadowToast.getLatestToast()) // a release build shows no developer toast
    }

    @Test
    fun aFavouriteIsSavedRevertedOnRefusalAndWaitsForRegistrationWhenLoggedOut() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        radioTab(activity)
        val favourite = activity.findViewById<Button>(R.id.button_favourite)
        // While logged out, the tap starts RegisterActivity for a result and passes station "1" in
        // the ARG_FAV_STATION extra.
        favourite.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RegisterActivity::class.java.name, started.intent.component!!.className)
        assertEquals("1", started.intent.getStringExtra("ARG_FAV_STATION"))

        // After signing up, the same tap saves the favourite, shown by the profile's
        // streamFavorites containing "1" and the button's "on" label.
        TestAccount.signUp(backend, app, "fan@example.com", "secret123")
        favourite.performClick()
        waitFor { TestAccount.profile(app).streamFavorites?.containsKey("1") }
        assertEquals(activity.getString(R.string.player_channel_fav_on), favourite.text.toString())

        // Once the backend blocks the account, the tap sets the label to follow at once. The label
        // then returns to the "on" text, and the stored favourite "1" stays.
        backend.block("fan@example.com")
        favourite.performClick()
        assertEquals(activity.getString(R.string.follow), favourite.text.toString())
        waitFor { favourite.text.toString() == activity.getString(R.string.player_channel_fav_on) }
        assertTrue(UserPreferences.getInstance(app).isFavourite("1"))
    }
}
