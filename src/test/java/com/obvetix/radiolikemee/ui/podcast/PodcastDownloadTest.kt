/*
 * Downloads podcast audio from the backend through the two download services. Each test ends
 * either in a file on disk or in a reported failure. setUp registers a local receiver on
 * "download_podcast" that collects every "error" extra into errors, so a test can assert that no
 * download failed, or wait for one to fail. Cut-off downloads are produced by stopping the backend
 * from a progress callback once any bytes have arrived. waitFor pumps the main looper and fails
 * the test after 10 seconds.
 */
package com.obvetix.radiolikemee.ui.podcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.network.ResultHandler
import backend.BackendStandIn
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.data.TestAccount
import com.obvetix.radiolikemee.music.MediaTypes
import com.obvetix.radiolikemee.music.fillPodcastMetadata
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.receivers.EpisodeDownloadReceiver
import com.obvetix.radiolikemee.services.EpisodeDownloadService
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService
import com.obvetix.regiocastapi.model.PodcastLibrary
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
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
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PodcastDownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn
    /**
     * Filled only by the receiver registered in setUp, one entry per broadcast carrying an "error"
     * extra.
     */
    private val errors = mutableListOf<String>()

    @Before
    fun setUp() {
        backend = TestAccount.startBackend(app)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                intent.getStringExtra("error")?.let { errors += it }
            }
        }, IntentFilter("download_podcast"))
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

    /**
     * Loads the podcast library through RadioClient and blocks until onResult stores it. A server
     * error or message fails the test instead of timing out.
     */
    private fun library(): PodcastLibrary {
        var library: PodcastLibrary? = null
        RadioClient.getInstance(app).loadPodcastLibrary(object : ResultHandler<PodcastLibrary> {
            override fun onResult(result: PodcastLibrary, updateInfo: UpdateInfoHeaders?) { library = result }
            override fun onServerError(code: Int, description: String) = fail(description)
            override fun onMessage(message: String?) = fail(message)
        })
        waitFor { library != null }
        return library!!
    }

    @Test
    fun aDownloadEndsInTheFilePlaybackUsesAndASixthIsNotRefusedOnceOthersFinished() {
        val feed = library().feeds!![0]
        val episode = feed.episodes[0]
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // Five downloads of the same URL start at once: the episode's own uuid plus "copy-1" to
        // "copy-4". The test waits until all five files exist.
        val ids = listOf(episode.uuid) + (1..4).map { "copy-$it" }
        ids.forEach { service.startDownload(app, it, episode.url) }
        waitFor { ids.all { DownloadService.findDownloadFile(it, app) != null } }

        val file = DownloadService.findDownloadFile(episode.uuid, app)!!
        // The expected length is 44 bytes plus 8000 per second of the episode's duration. A
        // duration of 40, for example, gives 320044 bytes.
        assertEquals(44 + 8000L * episode.duration, file.length())
        val metadata = MediaMetadataCompat.Builder().fillPodcastMetadata(app, episode, feed, "All podcasts").build()
        // Playback metadata built for the episode must point at the downloaded file's URI rather
        // than the remote URL.
        assertEquals(file.toURI().toString(), metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))

        // A sixth download started after the first five finished must complete, and no error may
        // have been broadcast at any point.
        service.startDownload(app, "sixth", episode.url)
        waitFor { DownloadService.findDownloadFile("sixth", app) != null }
        assertTrue(errors.toString(), errors.isEmpty())
    }

    @Test
    fun aDownloadCutOffMidwayIsReportedAsFailed() {
        // This second receiver stops the backend as soon as any progress above 0 is broadcast, so
        // the transfer breaks partway. The error receiver from setUp then records the failure.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { if (intent.getIntExtra("progress", 0) > 0) backend.stop() }
        }, IntentFilter("download_podcast"))
        Robolectric.buildService(DownloadService::class.java).create().get()
            .startDownload(app, "cut", backend.baseUrl.replace("v13/", "streams/cut?seconds=60"))
        waitFor { errors.isNotEmpty() }
    }

    @Test
    fun anEpisodeDownloadCutOffMidwayFailsAndLeavesNoEpisodeFile() {
        var failed = false
        // The same cut-off trick through EpisodeDownloadReceiver's callback. Its handler is on the
        // main looper, so the callbacks run while waitFor idles it.
        val receiver = EpisodeDownloadReceiver(object : EpisodeDownloadReceiver.DownloadCallback {
            override fun onProgress(progress: Int) { if (progress > 0) backend.stop() }
            override fun onError() { failed = true }
        }, Handler(Looper.getMainLooper()))
        val episode = MediaItemData("cut", "Cut", null, MediaTypes.MediaType.PODCAST,
            backend.baseUrl.replace("v13/", "streams/cut?seconds=60"), null, null, null, null)
        // The episode and the receiver travel as intent extras. create() and then startCommand(0,
        // 1) run the service as a start request would.
        Robolectric.buildService(EpisodeDownloadService::class.java, Intent(app, EpisodeDownloadService::class.java)
            .putExtra(EpisodeDownloadService.EXTRA_EPISODE, episode)
            .putExtra(EpisodeDownloadService.EXTRA_EPISODE_DOWNLOAD_RECEIVER, receiver)).create().startCommand(0, 1)
        waitFor { failed }
        // After the failure, no file is left under the episode's title "Cut".
        assertEquals(null, EpisodeDownloadService.findEpisodeFile("Cut", app))
    }
}
