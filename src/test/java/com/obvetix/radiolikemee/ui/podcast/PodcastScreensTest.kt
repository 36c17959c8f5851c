package com.obvetix.radiolikemee.ui.podcast

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.sunshinelive.de.sunshinelive.R
import androidx.media.MediaBrowserServiceCompat
import backend.BackendStandIn
import com.example.android.uamp.media.MediaTestApp
import com.example.android.uamp.media.MusicService
import com.facebook.internal.FacebookInitProvider
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService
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

@RunWith(RobolectricTestRunner::class)
@Config(application = MediaTestApp::class)
class PodcastScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.start()
        RadioClient.reset(app, backend.baseUrl)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
            Robolectric.buildService(MusicService::class.java).create().get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java),
            Robolectric.buildService(DownloadService::class.java).create().get().onBind(Intent()))
    }

    @After
    fun tearDown() = backend.stop()

    private fun waitFor(root: View, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            ShadowLooper.idleMainLooper()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            Thread.sleep(5)
            if (System.currentTimeMillis() > end) fail("timed out: " + texts(root))
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeShowsSectionsATapOpensTheSeriesWithItsEpisodesFollowWaitsForRegistrationAndDownloadEndsInAFile() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_podcasts
        waitFor(root) { texts(root).contains("Club Talk") }
        assertTrue(texts(root).containsAll(listOf("Morning Mix", "All podcasts")))

        root.findViewById<RecyclerView>(R.id.recycleViewHomeListItem).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.imageViewPodcast).performClick()
        waitFor(root) { texts(root).contains("Talk 1") }
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("1 episodes", "Follow")))

        root.findViewById<View>(R.id.buttonFavourite).performClick()
        val register = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RegisterActivity::class.java.name, register.intent.component!!.className)
        shadowOf(activity).receiveResult(register.intent, Activity.RESULT_OK, Intent(register.intent))
        waitFor(root) { texts(root).contains("Following") }

        root.findViewById<View>(R.id.buttonDownload).performClick()
        waitFor(root) { texts(root).contains("Delete") }
        assertTrue(DownloadService.findDownloadFile("p2-e1", app) != null)
    }
}
