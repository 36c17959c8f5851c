package com.obvetix.radiolikemee.ui.intro

import android.app.Activity
import android.view.View
import app.sunshinelive.de.sunshinelive.R
import backend.BackendStandIn
import com.facebook.internal.FacebookInitProvider
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.data.RadioClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private lateinit var backend: BackendStandIn
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RadioClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        backend = BackendStandIn.start()
        RadioClient.reset(context, backend.baseUrl)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @After
    fun tearDown() = backend.stop()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        assertTrue("no answer", done())
    }

    @Test
    fun firstStartWalksUpdateWelcomeLocationAndPrivacyToTheMainScreen() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val shadow = shadowOf(intro)
        waitFor { shadow.peekNextStartedActivityForResult() != null }
        val update = shadow.nextStartedActivityForResult
        assertEquals(ForceUpdateActivity::class.java.name, update.intent.component!!.className)
        shadow.receiveResult(update.intent, Activity.RESULT_OK, null)
        shadow.nextStartedActivity

        fun page() = intro.supportFragmentManager.findFragmentById(R.id.introContainer) as? IntroPermissionFragment
        fun click(id: Int) = page()!!.requireView().findViewById<View>(id).performClick()
        waitFor { page() != null }
        click(R.id.textViewNext)
        waitFor { page()?.view?.findViewById<View>(R.id.textViewAgree)?.visibility == View.VISIBLE }
        click(R.id.textViewDisagree)
        waitFor { page()?.view?.findViewById<View>(R.id.textViewOK)?.visibility == View.VISIBLE }
        click(R.id.textViewOK)
        waitFor { shadow.peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Sunshine Live", main.findViewById<android.widget.TextView>(R.id.actionBarTitle).text.toString())
    }
}
