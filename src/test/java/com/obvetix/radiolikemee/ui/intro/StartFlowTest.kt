/*
 * Drives the app's start-up under Robolectric. The flows covered are IntroActivity's first start,
 * the update, splash and task variants, MainActivity's tabs, banner and deep links, and
 * DebugActivity's base URL switch. Every test starts with RadioClient pointed at a fresh backend
 * from BackendStandIn, the Facebook SDK initialised and the music service bound. Teardown clears
 * the ConfigStore and MediaSessionConnection singletons. waitFor advances the main looper's clock
 * while real time passes for background answers. laterStart sets up the state of a returning user,
 * and facebookAccount signs in a new Facebook account.
 */
package com.obvetix.radiolikemee.ui.intro

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.sunshinelive.de.sunshinelive.R
import app.network.ResultHandler
import backend.BackendStandIn
import com.example.android.uamp.media.SessionRouting
import com.obvetix.radiolikemee.PlayerHost
import com.facebook.internal.FacebookInitProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.DebugActivity
import com.obvetix.radiolikemee.ads.BannerInfo
import com.obvetix.radiolikemee.ads.broadcast.BannerBroadcaster
import com.obvetix.radiolikemee.commons.AppPreferences
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.AuthCallback
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.radiolikemee.data.ConfigStore
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.model.CommandNew
import com.obvetix.radiolikemee.music.MediaSessionConnection
import com.obvetix.radiolikemee.music.MusicHelper
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.radiolikemee.notification.NotificationsHandler
import com.obvetix.radiolikemee.storage.BaseUrlStore
import com.obvetix.radiolikemee.ui.fragments.WebViewFragment
import com.obvetix.radiolikemee.ui.NewsLetterActivity
import com.obvetix.radiolikemee.ui.player.ExpandedPlayerFragment
import com.obvetix.radiolikemee.ui.podcast.home.adapter.PodcastsHomeFragment
import com.obvetix.radiolikemee.ui.tasks.TasksActivity
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.account.Checkin
import com.obvetix.regiocastapi.model.account.Update
import com.obvetix.regiocastapi.model.account.UpdateRequest
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

/** The launcher's start-up into the main screen, the main screen and the debug screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private lateinit var backend: BackendStandIn
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The static instance is cleared by reflection before reset, so a client built for an
        // earlier test's application is not reused.
        RadioClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        backend = BackendStandIn.start()
        RadioClient.reset(context, backend.baseUrl)
        // setupContentProvider runs FacebookInitProvider's onCreate, which initialises the
        // Facebook SDK before loginWithFacebook is called.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        PlayerHost.bindMusicService(context)
    }

    @After
    fun tearDown() {
        backend.stop()
        // these hold this test's application (and its player connection): later tests start without them
        for (holder in listOf(ConfigStore::class.java, MediaSessionConnection::class.java)) {
            // The field must be named "instance". If it is renamed, getDeclaredField throws
            // NoSuchFieldException and every test fails in teardown.
            holder.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Lets the device clock run (the splash ad stays five seconds) while the stand-in answers. */
    private fun waitFor(done: () -> Boolean) {
        // The deadline is 10 s of wall time. Each round advances the looper's clock by 50 ms and
        // sleeps 5 ms, so looper time runs about ten times faster. For example, the five-second
        // splash takes about 100 rounds, or roughly half a second of real sleep.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        // done() is checked once more after the loop, so an answer that arrives on the last round
        // still passes. Otherwise the test fails with "no answer".
        assertTrue("no answer", done())
    }

    private fun assertMainScreenStarted(intro: Activity) {
        // peek leaves the intent queued, and nextStartedActivity then takes it off. Callers must
        // first remove any earlier starts, or the class check reads the wrong one.
        waitFor { shadowOf(intro).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }

    /** Intro done, privacy accepted, update put off for good, location allowed. */
    private fun laterStart() {
        UserPreferences.getInstance(context).run { setIntroCompleted(); acceptPrivacy() }
        AppPreferences.setDontShowAgain(context, true)
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * findViewById returns null while no view with that id exists yet, so callers use ?. on the
     * result.
     */
    private fun splashAd(intro: IntroActivity) = intro.findViewById<View>(R.id.ad_banner)

    @Test
    fun firstStartWalksUpdateWelcomeLocationAndPrivacyToTheMainScreen() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val shadow = shadowOf(intro)
        // The first start-for-result must be ForceUpdateActivity, and the intro goes on only after
        // it returns RESULT_OK.
        waitFor { shadow.peekNextStartedActivityForResult() != null }
        val update = shadow.nextStartedActivityForResult
        assertEquals(ForceUpdateActivity::class.java.name, update.intent.component!!.className)
        shadow.receiveResult(update.intent, Activity.RESULT_OK, null)
        // Robolectric records a start-for-result in the plain started queue too, so it is taken
        // off here. Otherwise assertMainScreenStarted would read ForceUpdateActivity instead of
        // the main screen.
        shadow.nextStartedActivity

        // page() is null while another fragment fills the container, which is why the waits below
        // use ?. chains.
        fun page() = intro.supportFragmentManager.findFragmentById(R.id.introContainer) as? IntroPermissionFragment
        fun click(id: Int) = page()!!.requireView().findViewById<View>(id).performClick()
        waitFor { page() != null }
        click(R.id.textViewNext)
        waitFor { page()?.view?.findViewById<View>(R.id.textViewAgree)?.visibility == View.VISIBLE }
        // Taking textViewDisagree must still lead on to the page with textViewOK, so the flow does
        // not depend on agreeing.
        click(R.id.textViewDisagree)
        waitFor { page()?.view?.findViewById<View>(R.id.textViewOK)?.visibility == View.VISIBLE }
        click(R.id.textViewOK)
        assertMainScreenStarted(intro)
        // The intro is marked as completed, so the next start takes the later-start path.
        assertTrue(UserPreferences.getInstance(context).hasCompletedIntro())
    }

    @Test
    fun hardUpdatePutOffAfterTheIntroIsRecreatedDoesNotGoOnIntoTheApp() {
        val server = MockWebServer() // answers the config once, with a hard update
        server.enqueue(MockResponse().setBody("""{"result": {"force_update": {"version_soft": {"android": 300},
            "version_hard": {"android": 300}, "url_soft": {"android": "u"}, "url_hard": {"android": "u"}}}}"""))
        // The "/v13/" path matches the form of the usual base URL.
        RadioClient.reset(context, server.url("/v13/").toString())
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup()
        waitFor { shadowOf(intro.get()).peekNextStartedActivityForResult() != null }
        val update = shadowOf(intro.get()).nextStartedActivityForResult.intent
        // recreate() replaces the activity instance before the result arrives. The new instance
        // must still finish rather than go on into the app.
        intro.recreate()
        shadowOf(intro.get()).receiveResult(update, Activity.RESULT_OK, null)
        assertTrue(intro.get().isFinishing)
        server.shutdown()
    }

    @Test
    fun laterStartShowsOnlyTheSplashAdForFiveSecondsThenTheMainScreen() {
        laterStart()
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        waitFor { splashAd(intro)?.visibility == View.VISIBLE }
        // Under Robolectric, SystemClock.uptimeMillis follows the looper clock that waitFor
        // advances, so the 5000 ms measures looper time, not wall time.
        val shown = SystemClock.uptimeMillis()
        assertMainScreenStarted(intro)
        assertTrue(SystemClock.uptimeMillis() - shown >= 5000)
        // Only the splash fragment is in the container; no intro pages were shown.
        assertTrue(intro.supportFragmentManager.findFragmentById(R.id.introContainer) is SplashFragment)
    }

    @Test
    fun tappedSplashAdOpensItsTargetAndTheStartGoesOnOnReturn() {
        laterStart()
        val controller = Robolectric.buildActivity(IntroActivity::class.java).setup()
        val intro = controller.get()
        waitFor { splashAd(intro)?.visibility == View.VISIBLE }
        intro.findViewById<View>(R.id.ad_banner_image_splash).performClick()
        assertEquals(backend.baseUrl.replace("v13/", "pages/advertiser"), shadowOf(intro).nextStartedActivity.dataString)
        // Ten seconds, twice the splash duration, pass with the target open, and nothing may start
        // meanwhile.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertNull(shadowOf(intro).peekNextStartedActivity())
        // Pausing and resuming, as when coming back from the ad's target, is what lets the start
        // go on.
        controller.pause().resume()
        assertMainScreenStarted(intro)
    }

    /** A new Facebook account: the first name still to give, the newsletter question open. */
    private fun facebookAccount(): AuthRepository {
        val auth = AuthRepository.getInstance(context)
        var done = false
        // The callback ignores its arguments, so a failed login also ends the wait; the later
        // assertions then fail instead.
        auth.loginWithFacebook(context, "facebook-token", AuthCallback<Checkin> { _, _ -> done = true })
        waitFor { done }
        return auth
    }

    @Test
    fun accountWithOpenFieldsGetsTheTasksScreenThenTheMainScreen() {
        laterStart()
        facebookAccount()
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        waitFor { shadowOf(intro).peekNextStartedActivityForResult() != null }
        val tasks = shadowOf(intro).nextStartedActivityForResult
        // Takes the matching plain start off the queue, for the same reason as in the first-start
        // test.
        shadowOf(intro).nextStartedActivity
        assertEquals(TasksActivity::class.java.name, tasks.intent.component!!.className)
        shadowOf(intro).receiveResult(tasks.intent, Activity.RESULT_OK, null)
        assertMainScreenStarted(intro)
    }

    @Test
    fun openNewsletterQuestionComesUpOverTheMainScreen() {
        laterStart()
        var done = false
        // Giving a first name leaves only the newsletter question open, so no tasks screen is
        // started.
        facebookAccount().updateProfile(context, UpdateRequest(firstName = "Ann"), AuthCallback<Update> { _, _ -> done = true })
        waitFor { done }
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        waitFor { shadowOf(intro).peekNextStartedActivity() != null }
        // NewsLetterActivity is started first, and the main screen is the next intent in the
        // queue, which assertMainScreenStarted then reads.
        assertEquals(NewsLetterActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertMainScreenStarted(intro)
    }

    @Test
    fun mainScreenShowsTabsAndScreensOverThemUnderTheirTitlesAndABannerUntilClosed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun title() = main.findViewById<TextView>(R.id.actionBarTitle).text.toString()
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.frameLayoutContent)
        ShadowLooper.idleMainLooper()
        assertEquals("Radio", title())
        assertTrue(shown() is ExpandedPlayerFragment)
        // Setting selectedItemId fires the navigation listener, as a tap on the tab would.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_alarm
        ShadowLooper.idleMainLooper()
        assertEquals("Alarm", title())
        // The tab's fragment is kept so that its identity can be compared at the end.
        val alarm = shown()
        // a screen opened over the tab's goes on the back stack
        main.onOpenFragment(PodcastsHomeFragment.newInstance(), "More podcasts", null)
        ShadowLooper.idleMainLooper()
        assertTrue(shown() is PodcastsHomeFragment)
        assertEquals("More podcasts", title())
        // Back pops only the pushed screen and returns to the alarm tab.
        main.onBackPressed()
        ShadowLooper.idleMainLooper()

        val banner = main.findViewById<View>(R.id.ad_banner)
        for (close in listOf(R.id.close_ad, R.id.close_ad_second)) {
            // The same banner type is sent once for each close control, and each must hide it.
            BannerBroadcaster.sendBannerInfo(main, BannerInfo("banner_type_iris", backend.baseUrl + "ad.png", null, null, null))
            ShadowLooper.idleMainLooper()
            assertEquals(View.VISIBLE, banner.visibility)
            main.findViewById<View>(close).performClick()
            ShadowLooper.idleMainLooper() // Butter Knife takes clicks again
            assertEquals(View.GONE, banner.visibility)
        }
        // The same instance is still shown, so neither the back press nor the banner recreated the
        // tab's fragment.
        assertTrue(alarm === shown())
    }

    @Test
    fun deepLinksOpenTheirScreensAtLaunchAndWhileTheMainScreenRuns() {
        // The launch intent carries an ALARM command under "command_new", which MainActivity must
        // act on while it is set up.
        val launch = Intent(context, MainActivity::class.java).putExtra("command_new", CommandNew(CommandNew.CommandType.ALARM, null, null, true))
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.frameLayoutContent)
        ShadowLooper.idleMainLooper()
        assertEquals("Alarm", main.findViewById<TextView>(R.id.actionBarTitle).text.toString())

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // While the main screen runs, a stream link opens the player screen directly and posts no
        // notification. A messenger link, by contrast, posts exactly one.
        NotificationsHandler(context).dispatchDeeplink("On air", "https://app.example/stream?id=station-1")
        ShadowLooper.idleMainLooper()
        assertTrue(shown() is ExpandedPlayerFragment)
        assertTrue(notifications.allNotifications.isEmpty())
        NotificationsHandler(context).dispatchDeeplink("Hello", "https://app.example/messenger")
        ShadowLooper.idleMainLooper()
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    @Config(shadows = [SessionRouting.Session::class, SessionRouting.Controller::class, SessionRouting.Controls::class])
    fun deepLinksOpenAPageAndPlayAnEpisodeInItsScreenAndAudioOnDemand() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val push = NotificationsHandler(context)
        val page = backend.baseUrl + "pages/news"
        // Uri.encode makes the whole page URL a single id parameter, which must then load in
        // WebViewFragment.
        push.dispatchDeeplink("News", "https://app.example/web?id=" + Uri.encode(page))
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frameLayoutContent) is WebViewFragment)
        assertTrue(shadowOf(main.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.startsWith(page))

        push.dispatchDeeplink("New episode", "https://app.example/podcast-episode?id=p1-e1")
        val player = ViewModelProviders.of(main, MusicHelper.provideViewModelFactory(main)).get(PlayerViewModel::class.java)
        // Dispatch alone must both load "p1-e1" and start playing it. The episode screen must then
        // show its title "Mix 1".
        PlayerHost.waitFor { player.mediaItem.value?.mediaId == "p1-e1" && player.isPlaybackActive() }
        val episode = main.supportFragmentManager.findFragmentByTag("PodcastFragment")!!.requireView()
        PlayerHost.waitFor { episode.findViewById<TextView>(R.id.textViewTitle).text.toString() == "Mix 1" }
        // The "aod" link must switch playback to "p2-e1" without any notification.
        push.dispatchDeeplink("Listen again", "https://app.example/aod?id=p2-e1")
        PlayerHost.waitFor { player.mediaItem.value?.mediaId == "p2-e1" && player.isPlaybackActive() }
        // the player's own notification aside, no push notified
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.none { it.channelId == "regiocast_channel_02" })
    }

    @Test
    fun debugScreenRefusesAnInvalidUrlAndPointsTheClientAtAValidOne() {
        // The client starts from its default URL, so the stored value below begins empty.
        RadioClient.resetToDefault(context)
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        val field = debug.findViewById<EditText>(R.id.editTextUrl)
        field.setText("no url")
        debug.findViewById<View>(R.id.buttonChangeUrl).performClick()
        // An invalid entry is refused with a toast and nothing is stored.
        assertEquals("Url is not valid!", ShadowToast.getTextOfLatestToast())
        assertNull(BaseUrlStore(context).getBaseUrl())

        field.setText(backend.baseUrl)
        debug.findViewById<View>(R.id.buttonChangeUrl).performClick()
        assertEquals(backend.baseUrl, BaseUrlStore(context).getBaseUrl())
        var answered = false
        // A config request through the repointed client must answer, and only onResult sets the
        // flag that waitFor polls.
        RadioClient.getInstance(context).loadMainConfig(object : ResultHandler<MainConfig> {
            override fun onResult(result: MainConfig, updateInfo: UpdateInfoHeaders?) { answered = true }
            override fun onServerError(code: Int, description: String) {}
            override fun onMessage(message: String?) {}
        })
        waitFor { answered }

        // Removing the URL clears both the stored value and the text field.
        debug.findViewById<View>(R.id.buttonRemoveUrl).performClick()
        assertNull(BaseUrlStore(context).getBaseUrl())
        assertEquals("", field.text.toString())
    }
}
