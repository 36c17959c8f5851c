/*
 * Drives the podcast screens of the main activity against a backend: the home list, a series with
 * its episodes, and a single episode. Assertions mostly read the visible text. waitFor pumps the
 * looper in 10 ms steps and re-measures and re-lays out the root at 1080 by 1920 on every pass, so
 * list items are bound and can be found and clicked. Its timeout message lists every text on
 * screen. openSeries brings every test to the "Club Talk" series with its episode "Talk 1" shown.
 */
package com.obvetix.radiolikemee.ui.podcast

import android.app.Activity
import android.content.Intent
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import backend.BackendStandIn
import com.example.android.uamp.media.SessionRouting
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.PlayerHost
import com.obvetix.radiolikemee.data.TestAccount
import com.obvetix.radiolikemee.ui.dialogs.DialogUtils
import com.obvetix.radiolikemee.music.EpisodeStatusStore
import com.obvetix.radiolikemee.music.JumpMarkerStore
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesFragment
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionRouting.Session::class, SessionRouting.Controller::class, SessionRouting.Controls::class])
class PodcastScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = TestAccount.startBackend(app)
    }

    @After
    fun tearDown() = backend.stop()

    private fun waitFor(root: View?, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            // Without this layout pass, a RecyclerView would have no item views to return from
            // findViewHolderForAdapterPosition.
            root?.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root?.layout(0, 0, 1080, 1920)
            Thread.sleep(2)
            if (System.currentTimeMillis() > end) fail("timed out: " + root?.let(::texts))
        }
    }

    /**
     * Collects the text of every TextView, depth first. Buttons and CheckBoxes are TextViews, so
     * labels such as "Follow" and "Delete" are included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Binds the services as the start does (the music service's source loads from the stand-in), starts the main screen and opens "Club Talk" from the podcast home. */
    private fun openSeries(): MainActivity {
        PlayerHost.bindMusicService(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_podcasts
        val root = activity.window.decorView
        waitFor(root) { texts(root).contains("Club Talk") }
        assertTrue(texts(root).containsAll(listOf("Morning Mix", "All podcasts")))
        // The image of the item at adapter position 1 opens the series. "Talk 1" appearing shows
        // that its episodes have loaded.
        root.findViewById<RecyclerView>(R.id.recycleViewHomeListItem).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.imageViewPodcast).performClick()
        waitFor(root) { texts(root).contains("Talk 1") }
        return activity
    }

    @Test
    fun homeShowsSectionsATapOpensTheSeriesWithItsEpisodesFollowWaitsForRegistrationAndADownloadEndsInAFileThatDeleteRemoves() {
        val activity = openSeries()
        val root = activity.window.decorView
        // The series header shows its episode count, "1 episodes", and the follow button,
        // "Follow".
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("1 episodes", "Follow")))
        // the series lies over the home: its body hides the home
        val series = activity.supportFragmentManager.fragments.first { it is PodcastSeriesFragment }
        assertEquals(PixelFormat.OPAQUE, series.requireView().background?.opacity)

        // While logged out, follow starts RegisterActivity for a result. Feeding RESULT_OK back
        // completes the follow, and the label becomes "Following".
        root.findViewById<View>(R.id.buttonFavourite).performClick()
        val register = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RegisterActivity::class.java.name, register.intent.component!!.className)
        shadowOf(activity).receiveResult(register.intent, Activity.RESULT_OK, Intent(register.intent))
        waitFor(root) { texts(root).contains("Following") }

        // The first tap downloads "p2-e1" and relabels the button "Delete". The second deletes the
        // file, and the label returns to "Download".
        root.findViewById<View>(R.id.buttonDownload).performClick()
        waitFor(root) { texts(root).contains("Delete") }
        assertTrue(DownloadService.findDownloadFile("p2-e1", app) != null)
        root.findViewById<View>(R.id.buttonDownload).performClick()
        waitFor(root) { texts(root).contains("Download") }
        assertEquals(null, DownloadService.findDownloadFile("p2-e1", app))
    }

    @Test
    fun aHomeThatCannotLoadShowsOneErrorDialog() {
        // The backend is stopped before the screen starts, so the home cannot load. After the
        // first error dialog appears, another second on the looper shows that no second one
        // follows.
        backend.stop()
        PlayerHost.bindMusicService(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_podcasts
        waitFor(null) { activity.supportFragmentManager.fragments.any { it is DialogUtils } }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is DialogUtils })
    }

    @Test
    fun anEpisodeNeverDownloadedKeepsTheSeekPositionAsItsResumeMarkerPlaysOverTlsIsHeardAtNinetyPercentOrByHandAndShares() {
        val activity = openSeries()
        activity.window.decorView.findViewById<RecyclerView>(R.id.recyclerViewEpisodes)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        val episode = activity.supportFragmentManager.findFragmentByTag("PodcastFragment") as PodcastEpisodeFragment
        val screen = episode.requireView()
        waitFor(screen) { texts(screen).contains("First talk") }

        // Seeking to 36000 ms stores 36000 as the resume marker of "p2-e1" and shows "00:36 /
        // 00:40", that is 36 of 40 seconds.
        episode.seekTo(36_000)
        assertEquals(36_000L, JumpMarkerStore(app).getMarker("p2-e1"))
        assertTrue(texts(screen).contains("00:36 / 00:40"))
        // Playing from 36 s reaches 90 percent of 40 s, which is 36 s, so the heard box becomes
        // checked.
        screen.findViewById<View>(R.id.buttonPlayPause).performClick()
        waitFor(screen) { screen.findViewById<CheckBox>(R.id.checkBoxHeard).isChecked }
        // A non-null handshake means the audio was fetched over TLS. Because it was streamed, no
        // download file exists.
        assertTrue(backend.requests.any { it.path == "/audio/p2-e1.wav" && it.handshake != null })
        assertEquals(null, DownloadService.findDownloadFile("p2-e1", app))
        assertEquals(true, EpisodeStatusStore(app).getHeard("p2-e1"))
        // Unticking by hand clears the stored heard state.
        screen.findViewById<View>(R.id.checkBoxHeard).performClick()
        assertEquals(false, EpisodeStatusStore(app).getHeard("p2-e1"))

        screen.findViewById<View>(R.id.buttonShare).performClick()
        // Sharing starts a chooser, which carries the share intent in EXTRA_INTENT. Its text must
        // end with the episode's link.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("podcast-episode?id=p2-e1"))
    }
}
