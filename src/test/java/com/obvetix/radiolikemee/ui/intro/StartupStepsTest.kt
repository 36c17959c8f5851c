/*
 * Runs each start-up check against a BackendStandIn that a fresh RadioClient points at, and drives
 * it only through the callbacks passed to its constructor. Each test stores what those callbacks
 * receive in local variables. waitFor pumps the main looper until one of those variables changes.
 * setUp must clear the RadioClient singleton before reset binds it to the new backend's URL, so
 * that no client from an earlier test is reused. Expected page URLs come from the backend's base
 * URL, so a test never hard-codes a host.
 */
package com.obvetix.radiolikemee.ui.intro

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.CheckBox
import app.sunshinelive.de.sunshinelive.R
import backend.BackendStandIn
import com.facebook.internal.FacebookInitProvider
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.obvetix.radiolikemee.commons.AppPreferences
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.ui.intro.startup.ConfigLoader
import com.obvetix.radiolikemee.ui.intro.startup.DataPrivacyCheck
import com.obvetix.radiolikemee.ui.intro.startup.EmailVerificationCheck
import com.obvetix.radiolikemee.ui.intro.startup.ForceUpdateCheck
import com.obvetix.radiolikemee.ui.intro.startup.LocationCheck
import com.obvetix.radiolikemee.ui.intro.startup.getForceUpdateInfo
import com.obvetix.regiocastapi.model.ForceUpdate
import com.obvetix.regiocastapi.model.ForceUpdateUrl
import com.obvetix.regiocastapi.model.ForceUpdateVersion
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper

/** The start-up steps IntroViewModel chains, each against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartupStepsTest {
    private lateinit var backend: BackendStandIn
    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * Passing this as the error callback turns any IntroError into a test failure that carries its
     * message.
     */
    private val fail: (IntroError) -> Unit = { throw AssertionError(it.message) }
    /**
     * Swaps the "v13/" segment for "pages/", so a base URL ending in ".../v13/" yields
     * ".../pages/", and page + "update" is the URL the checks are expected to report.
     */
    private val page get() = backend.baseUrl.replace("v13/", "pages/")

    @Before
    fun setUp() {
        // Sets the private static "instance" field of RadioClient to null by reflection.
        // RadioClient.reset below then builds a client for this test's backend instead of keeping
        // the previous one.
        RadioClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        backend = BackendStandIn.start()
        RadioClient.reset(context, backend.baseUrl)
        // Robolectric leaves the manifest's providers to the test: the Facebook SDK's starts it
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Runs posted main-thread callbacks and sleeps 5 ms between polls, for at most 10 seconds. The
     * final assert makes a timeout fail with "no answer" rather than return silently.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        assertTrue("no answer", done())
    }

    private fun updateScreen(info: ForceUpdateInfo): Activity =
        Robolectric.buildActivity(ForceUpdateActivity::class.java, ForceUpdateActivity.createIntent(context, info)).setup().get()

    @Test
    fun softUpdateIsOfferedWithDontShowAgainWhichSkipsItNextTime() {
        var info: ForceUpdateInfo? = null
        var finished = false
        // The first callback receives the update info, the second is the error path and the third
        // marks the check as finished without an update.
        val check = ForceUpdateCheck(context, { info = it }, fail, { finished = true }, "test")
        check.start()
        waitFor { info != null }
        // The backend offers a soft update: the hard flag is false and the URL is the "update"
        // page.
        assertEquals(ForceUpdateInfo(false, page + "update"), info)

        // The soft-update screen shows the don't-show-again row. Ticking it and then cancelling
        // must close the screen with RESULT_OK.
        val screen = updateScreen(info!!)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clDontShowAgain).visibility)
        screen.findViewById<CheckBox>(R.id.checkBox).performClick()
        screen.findViewById<View>(R.id.forceUpdateCancelText).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        // The second run resets info to null first, so that assertNull proves the stored choice
        // skipped the offer and the check went straight to finished.
        info = null
        check.start()
        waitFor { finished }
        assertNull(info)
    }

    @Test
    fun hardUpdateWinsOverDontShowAgainAndCantBeSkipped() {
        // The choice is stored before the check runs, to show that it does not hide a hard update.
        AppPreferences.setDontShowAgain(context, true)
        // Builds a ForceUpdate whose first version is always 290, with the URLs "soft" and "hard".
        // Only the second version varies.
        fun update(hard: Int) =
            ForceUpdate(ForceUpdateVersion(290), ForceUpdateVersion(hard), ForceUpdateUrl("soft"), ForceUpdateUrl("hard"))
        // With the second version at 276 no info is returned, even though the first version is
        // 290. With 277 a hard update to "hard" is returned. The boundary for the app version
        // under test therefore lies between these two values.
        assertNull(update(276).getForceUpdateInfo(context))
        val info = update(277).getForceUpdateInfo(context)!!
        assertEquals(ForceUpdateInfo(true, "hard"), info)
        // A hard update's screen hides the don't-show-again row, so the user cannot skip it.
        assertEquals(View.GONE, updateScreen(info).findViewById<View>(R.id.clDontShowAgain).visibility)
    }

    @Test
    fun welcomePageComesFromTheConfigUntilTheIntroIsDone() {
        var url: String? = null
        var finished = false
        val loader = ConfigLoader(context, { url = it }, fail, { finished = true })
        loader.load()
        waitFor { url != null }
        assertEquals(page + "welcome", url)

        // Once the intro is completed, load must finish synchronously: finished is asserted
        // without waiting. The unchanged request count shows that no config was fetched.
        UserPreferences.getInstance(context).setIntroCompleted()
        val requests = backend.requests.size
        loader.load()
        assertTrue(finished)
        assertEquals(requests, backend.requests.size)
    }

    @Test
    fun privacyPageIsShownUntilAccepted() {
        var url: String? = null
        var finished = 0
        // The callbacks are: the page URL, a counter of finishes, and the error path.
        val check = DataPrivacyCheck(context, { url = it }, { finished++ }, fail)
        check.check()
        waitFor { url != null }
        assertEquals(page + "privacy", url)
        // Accepting reports one finish, and the following check reports another without showing
        // the page again. Both happen synchronously, so the count is 2 with no waiting.
        check.acceptPrivacy(true)
        check.check()
        assertEquals(2, finished)
    }

    @Test
    fun pendingEmailOfALoggedOutUserAsksForVerification() {
        var asked = false
        var finished = false
        val check = EmailVerificationCheck(context, { asked = true }, { finished = true }, "test")
        check.start()
        // With no pending email stored, start finishes at once, without asking.
        assertTrue(finished)
        UserPreferences.getInstance(context).setPendingEmail("listener@example.org")
        finished = false
        // With a pending email and no login, start asks for verification and holds back the finish
        // callback.
        check.start()
        assertTrue(asked)
        assertFalse(finished)
    }

    @Test
    @Config(shadows = [ShadowFusedLocationProviderClient::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun locationPageWithoutPermissionAndTheLastLocationWithIt() {
        var url: String? = null
        var updates = 0
        var finished = 0
        // The callbacks are: the location page URL, a counter of media updates, a counter of
        // finishes, and the error path.
        val check = LocationCheck(context, { url = it }, { updates++ }, { finished++ }, fail, "test")
        check.start()
        waitFor { url != null }
        assertEquals(page + "location", url)
        // Going on without permission still ends the check, here once.
        check.locate(false)
        waitFor { finished == 1 }
        assertEquals(1, updates) // the device's advertising id is new: the media asks again

        // Grants the permission and places a GPS fix at latitude 49.49, longitude 8.47 in the
        // shadow LocationManager. The shadow client below reads that fix back as the last
        // location.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 49.49; longitude = 8.47 })
        check.start()
        waitFor { finished == 2 }
        assertEquals(2, updates) // the same id, but a location
    }

    @Test
    fun failedLocationLookupEndsTheCheckOnce() {
        var finished = 0
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Permission is already granted, so the page callback throws if it is ever called.
        LocationCheck(context, { throw AssertionError(it) }, {}, { finished++ }, fail, "test").start()
        waitFor { finished > 0 }
        // Waits again and runs any late callbacks, so a second finish reported after the first
        // would make the count 2.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals(1, finished)
    }

    /** Play services is not on a Robolectric device: the last location comes from its LocationManager. */
    @Implements(FusedLocationProviderClient::class)
    class ShadowFusedLocationProviderClient {
        @Implementation
        protected fun getLastLocation(): Task<Location?> {
            val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
        }
    }
}
