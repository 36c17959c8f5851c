// Waits here, out of the test build, until BaseMainFragment (with music.PlayerViewModel, MusicHelper,
// SleepTimerFactory) and FavoriteToggle (FavoriteRepository, RegisterActivity) build: then it moves to
// src/test/java/com/obvetix/radiolikemee/ui/podcast/ with Host replaced by MainActivity. It passed with
// throw-away stand-ins for those classes (home -> tap -> series with episodes -> download).
package com.obvetix.radiolikemee.ui.podcast

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import backend.BackendStandIn
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment
import com.obvetix.radiolikemee.ui.podcast.home.adapter.PodcastsHomeFragment
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesFragment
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
import org.robolectric.shadows.ShadowLooper
import android.content.ComponentName
import android.content.Intent

class Host : AppCompatActivity(), BaseMainFragment.MainFragmentListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.frameLayoutContent })
    }
    override fun onOpenFragment(fragment: BaseMainFragment, title: String?, subtitle: String?) {
        supportFragmentManager.beginTransaction().add(R.id.frameLayoutContent, fragment).addToBackStack(null).commit()
    }
    override fun onResumed() {}
    override fun onPaused() {}
    override fun onTitleStateChanged(isVisible: Boolean) {}
    override fun onOpenContent(type: String?, id: String?, imageURL: String?, title: String?, subTitle: String?, imagePath: String?, date: String?) {}
    override fun onCleared() {}
    override fun onReset() {}
    override fun onRefresh() {}
    override fun onPageSelected(page: Int) {}
}

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = com.example.android.uamp.media.MediaTestApp::class)
class PodcastScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.start()
        RadioClient.reset(app, backend.baseUrl)
        val service = Robolectric.buildService(com.example.android.uamp.media.MusicService::class.java).create().get()
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, com.example.android.uamp.media.MusicService::class.java),
            service.onBind(Intent(androidx.media.MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java),
            Robolectric.buildService(DownloadService::class.java).create().get().onBind(Intent()))
    }

    @After
    fun tearDown() = backend.stop()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
            if (System.currentTimeMillis() > end) fail("timed out")
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun homeShowsSectionsAndATapOpensTheSeriesWithItsEpisodes() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        activity.onOpenFragment(PodcastsHomeFragment.newInstance(), null, null)
        val root = activity.window.decorView
        waitFor { layout(root); texts(root).contains("Club Talk") }
        assertTrue(texts(root).containsAll(listOf("Morning Mix", "All podcasts")))

        root.findViewById<RecyclerView>(R.id.recycleViewHomeListItem).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<View>(R.id.imageViewPodcast).performClick()
        waitFor { layout(root); texts(root).contains("Talk 1") }
        assertTrue(texts(root).toString(), texts(root).contains("1 episodes"))
        root.findViewById<View>(R.id.buttonDownload).performClick()
        waitFor { layout(root); texts(root).contains("Delete") }
        assertTrue(DownloadService.findDownloadFile("p2-e1", app) != null)
    }
}
