/*
 * Runs the app from its launcher under Robolectric against the local backend and prints what each
 * screen shows. start prepares the backend, the Facebook provider, the base URL and the bound
 * services, then hands the launch intent to run. run lets the main looper work in 50 ms steps. It
 * launches each activity the intro starts, answers every intro permission page once, and prints
 * whenever the page or its text changes. An activity started without a request code ends the run,
 * and a minute without one fails it.
 */
package com.obvetix.radiolikemee

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.sunshinelive.de.sunshinelive.R
import backend.BackendStandIn
import com.facebook.internal.FacebookInitProvider
import com.obvetix.radiolikemee.data.TestAccount
import com.obvetix.radiolikemee.storage.BaseUrlStore
import com.obvetix.radiolikemee.ui.intro.IntroPermissionFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The start command, `mvn -B test -Dtest=Start`: the backend stand-in on a free loopback port,
 * its TLS certificate among the device's CAs, the base-URL setting pointed at it, then the launcher
 * activity under Robolectric, answering each start-up page and printing what every screen shows
 * until the main screen is up.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        // The backend is trusted before anything connects, and the finally below stops it even
        // when the run throws.
        val backend = TestAccount.trust(BackendStandIn.start())
        try {
            val app = RuntimeEnvironment.getApplication()
            Robolectric.setupContentProvider(FacebookInitProvider::class.java)
            BaseUrlStore(app).saveBaseUrl(backend.baseUrl)
            PlayerHost.bindMusicService(app)
            println("Backend stand-in at ${backend.baseUrl}")
            run(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        } finally {
            backend.stop()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: android.content.Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun run(launcher: android.content.Intent) {
        val intro = launch(launcher) as androidx.fragment.app.FragmentActivity
        val shadow = shadowOf(intro)
        var shown: Any? = null
        var answered: Any? = null
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            // the device clock runs on: the splash ad stays its five seconds
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
            val started = shadow.nextStartedActivityForResult
            if (started != null) {
                // The same start is also taken from the plain started-activity queue, so that both
                // queues stay in step.
                shadow.nextStartedActivity
                val screen = launch(started.intent)
                ShadowLooper.idleMainLooper()
                print(screen)
                // startActivity records a negative request code, unlike the for-result starts such
                // as the update prompt; that start is taken as the main screen, and the run ends
                // once it is printed.
                if (started.requestCode < 0) return
                // the update prompt, put off
                screen.findViewById<View>(R.id.forceUpdateCancelText).performClick()
                // The screen's own result code goes back to the intro as the answer to its
                // request, so the intro carries on past the prompt.
                shadow.receiveResult(started.intent, shadowOf(screen).resultCode, null)
                continue
            }
            val page = intro.supportFragmentManager.findFragmentById(R.id.introContainer)
            if (page?.view == null) continue
            // Pairing the page with its texts means a reprint happens only when either of them
            // changes, not on every poll.
            val seen = page to texts(intro.window.decorView)
            if (seen != shown) {
                shown = seen
                print(intro, page!!.javaClass.simpleName)
            }
            // The check is by identity: each permission page instance is answered once, and a new
            // instance of the same page is answered again.
            if (page is IntroPermissionFragment && page !== answered) {
                answered = page
                // Clicks the first visible of next, disagree or OK; first throws if none of them
                // is visible.
                listOf(R.id.textViewNext, R.id.textViewDisagree, R.id.textViewOK)
                    .map { page.requireView().findViewById<View>(it) }
                    .first { it.visibility == View.VISIBLE }
                    .performClick()
            }
        }
        throw AssertionError("the main screen was not reached")
    }

    private fun print(activity: Activity, part: String? = null) {
        println("== ${activity.javaClass.simpleName}${part?.let { " / $it" } ?: ""} ==")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    /**
     * Collects visible text depth first. A hidden view yields nothing, a WebView its last loaded
     * URL, a described image its description, and a TextView its non-blank text. Other groups
     * recurse into their children in order, and an image without a description yields nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is WebView -> listOf("[page ${shadowOf(view).lastLoadedUrl}]")
        view is ImageView && view.contentDescription != null -> listOf("[${view.contentDescription}]")
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
