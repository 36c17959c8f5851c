package com.obvetix.radiolikemee.ui.fragments.sleep

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import backend.BackendStandIn
import com.example.android.uamp.media.MediaTestApp
import com.example.android.uamp.media.SessionRouting
import com.facebook.internal.FacebookInitProvider
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.PlayerHost
import com.obvetix.radiolikemee.PlayerHost.waitFor
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.music.MusicHelper
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.ui_controls.controls.SnappingRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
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
@Config(application = MediaTestApp::class, shadows = [SessionRouting.Session::class, SessionRouting.Controller::class, SessionRouting.Controls::class])
class SleepTimerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.start()
        RadioClient.reset(app, backend.baseUrl)
        PlayerHost.bindMusicService(app)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aSleepAidFromTheCataloguePlaysAndLeavingDropsThePendingRestart() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = ViewModelProviders.of(activity, MusicHelper.viewModelFactory(activity)).get(PlayerViewModel::class.java)
        activity.onOpenFragment(SleepFragment.newInstance(), "", "")
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.sleep_list)?.takeIf { it.childCount == 2 } }
        list.getChildAt(0).findViewById<View>(R.id.single_item_image).performClick()
        waitFor { player.isAudioPlaying() }
        assertEquals("Rain", activity.findViewById<TextView>(R.id.sound_name_sleep_countdown).text.toString())

        // The wheel set to 0 minutes restarts the timer 2 s later, unless the screen is gone by then.
        activity.findViewById<SnappingRecyclerView>(R.id.countdown_minutes).setSelectedPosition(0)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        activity.onBackPressed()
        player.playUrl(backend.baseUrl.removeSuffix("v13/") + "audio/sa2.wav")
        waitFor { player.isAudioPlaying() }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(player.isAudioPlaying())
    }
}
