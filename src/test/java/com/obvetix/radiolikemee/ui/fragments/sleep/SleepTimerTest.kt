/*
 * Tests the sleep screen inside MainActivity, with the music service bound and a backend from
 * TestAccount. A sleep aid from the catalogue must play, and leaving must cancel a pending timer
 * restart. A timer on a playing station must fade the volume and restore it when it ends. A
 * playing sleep aid must report its position five times a second and stop reporting after leaving.
 * Destroying the main screen must end its player's playback thread. pick moves the timer wheel the
 * way a user does, and playSleepAid holds the setup shared by the position tests.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import backend.BackendStandIn
import com.example.android.uamp.media.SessionRouting
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.PlayerHost
import com.obvetix.radiolikemee.PlayerHost.waitFor
import com.obvetix.radiolikemee.RealTimeAudioTrack
import com.obvetix.radiolikemee.data.TestAccount
import com.obvetix.radiolikemee.music.MusicHelper
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.ui_controls.controls.SnappingRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionRouting.Session::class, SessionRouting.Controller::class, SessionRouting.Controls::class])
class SleepTimerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = TestAccount.startBackend(app)
        PlayerHost.bindMusicService(app)
    }

    @After
    fun tearDown() {
        backend.stop()
        // The connection is dropped so that the next test binds a fresh one.
        PlayerHost.dropConnection()
    }

    /** Scrolls the wheel as a user does, so that it settles on the row. */
    private fun SnappingRecyclerView.pick(row: Int) {
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(row, (height - getChildAt(0).height) / 2)
        ShadowLooper.idleMainLooper()
        smoothScrollBy(0, 1)
    }

    @Test
    fun aSleepAidFromTheCataloguePlaysAndLeavingDropsThePendingRestart() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // PlayerViewModel is scoped to this activity through MusicHelper's factory, so it is the
        // same model the screens use.
        val player = ViewModelProviders.of(activity, MusicHelper.provideViewModelFactory(activity)).get(PlayerViewModel::class.java)
        activity.onOpenFragment(SleepFragment.newInstance(), "", "")
        // The catalogue has two entries, and the test waits until both rows are laid out.
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.sleep_list)?.takeIf { it.childCount == 2 } }
        val image = list.getChildAt(0).findViewById<View>(R.id.single_item_image)
        image.performClick()
        image.performClick() // a double tap: the second lands before the list is laid out again
        waitFor { player.isAudioPlaying() }
        // The countdown header names the playing sleep aid.
        assertEquals("Rain", activity.findViewById<TextView>(R.id.sound_name_sleep_countdown).text.toString())

        // A wheel change restarts the timer 2 s later, unless the screen is gone by then.
        activity.findViewById<SnappingRecyclerView>(R.id.countdown_minutes).pick(1)
        // 500 ms is less than the 2 s restart delay, so the restart is still pending when the
        // screen is left.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        activity.onBackPressed()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0)
        // 130 one-second steps run well past the 2 s delay plus the one-minute timer that row 1
        // sets (the station test sees it end by 64 s). The volume must stay at 10 throughout, so
        // no restarted timer faded it.
        repeat(130) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        }
    }

    @Test
    fun theTimerForThePlayingStationFadesTheVolumeAndRestoresItAtTheEnd() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = ViewModelProviders.of(activity, MusicHelper.provideViewModelFactory(activity)).get(PlayerViewModel::class.java)
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0)
        // Station "1" must appear below as "Radio One". The title check makes sure metadata has
        // arrived before the controls are opened.
        player.playMediaById("1")
        waitFor { player.isPlaybackActive() && activity.findViewById<TextView>(R.id.title).text.isNotEmpty() }
        // The sleep timer button sits in the expanded player, so the playback controls are tapped
        // first.
        activity.findViewById<View>(R.id.fragment_playback_controls).performClick()
        waitFor { activity.findViewById<View>(R.id.button_sleep_timer) }.performClick()
        assertEquals("Radio One", waitFor { activity.findViewById<TextView>(R.id.channel_name_sleep_countdown) }.text.toString())

        activity.findViewById<SnappingRecyclerView>(R.id.countdown_minutes).pick(1)
        // Row 1 is one minute. 2 s of restart delay plus 57 s puts the test into the timer's last
        // seconds, where the volume must already be below 10.
        ShadowLooper.idleMainLooper(2 + 57, TimeUnit.SECONDS)
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 10)
        // After 64 s in total the timer has ended, so the countdown reads ":00", playback has
        // stopped and the volume is back at its starting 10.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(":00", activity.findViewById<TextView>(R.id.countdown_seconds).text.toString())
        assertFalse(player.isPlaybackActive())
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    /** Plays the first sleep aid from the catalogue; counts each position the player reports from then on. */
    private fun playSleepAid(activity: MainActivity): () -> Int {
        val player = ViewModelProviders.of(activity, MusicHelper.provideViewModelFactory(activity)).get(PlayerViewModel::class.java)
        activity.onOpenFragment(SleepFragment.newInstance(), "", "")
        waitFor { activity.findViewById<RecyclerView>(R.id.sleep_list)?.takeIf { it.childCount == 2 } }
            .getChildAt(0).findViewById<View>(R.id.single_item_image).performClick()
        waitFor { player.isAudioPlaying() }
        // observeForever ignores the lifecycle, so reads keep being counted after the screen is
        // left. That lets the leaving test see any reports that continue.
        var reads = 0
        player.playerPositionInfo.observeForever { reads++ }
        // The returned function gives the count since its last call and resets it to zero.
        return { reads.also { reads = 0 } }
    }

    @Test
    @Config(shadows = [RealTimeAudioTrack::class])
    fun aPlayingSleepAidReportsItsPositionFiveTimesASecond() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val reads = playSleepAid(activity)
        // Reads taken during start-up are discarded, so only the next second is measured.
        reads()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(reads() < 10) // one loop reads five times; two would read ten
    }

    @Test
    @Config(shadows = [RealTimeAudioTrack::class])
    fun leavingASleepAidStopsItsPositionReports() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val reads = playSleepAid(activity)
        activity.onBackPressed()
        // Idling first lets leaving finish before the counter is reset.
        ShadowLooper.idleMainLooper()
        reads()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(0, reads())
    }

    /** Each player has a playback thread of its own until it is released. */
    @Test
    fun closingTheMainScreenReleasesItsSleepAidPlayer() {
        // Counts live threads with the player's playback thread name, one for each player that has
        // not been released.
        val players = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" } }
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        playSleepAid(screen.get())
        val open = players()
        // The full lifecycle down to destroy must release the player started by this screen.
        screen.pause().stop().destroy()
        waitFor { players() < open }
    }
}
