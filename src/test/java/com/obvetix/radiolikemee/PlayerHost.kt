/*
 * Test helpers for the app's media playback under Robolectric. bindMusicService must run before
 * anything builds the shared media connection, so that the app's binds reach real service binders.
 * waitFor polls while it runs main-looper work. RealTimeAudioTrack makes the playback position
 * follow the wall clock instead of jumping to the end of what was written.
 */
package com.obvetix.radiolikemee

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.media.AudioTrack
import androidx.media.MediaBrowserServiceCompat
import com.example.android.uamp.media.MusicService
import com.obvetix.radiolikemee.music.MediaSessionConnection
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Test helper: the media service behind the app's one media connection, and waiting on the main looper. */
object PlayerHost {
    /** The app's one media connection outlives a test: each test starts and ends without it. */
    fun dropConnection() =
        MediaSessionConnection::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /** App registers a push handler on the process-wide event bus each time it starts: each test starts without them. */
    @JvmStatic
    fun clearPushObservers() =
        (app.events.EventBus::class.java.getDeclaredField("observers").apply { isAccessible = true }.get(null) as MutableList<*>).clear()

    /** Binds each service the app binds to its own intent: the media service (as its browser asks) and the download service. */
    fun bindMusicService(app: Application) {
        // The connection is cleared first, so that the next getInstance makes a new one that binds
        // to the services registered below.
        dropConnection()
        val media = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(ComponentName(app, MusicService::class.java))
        for ((intent, service) in listOf(media to MusicService::class.java, Intent(app, DownloadService::class.java) to DownloadService::class.java)) {
            // Each service is built and created once here, and its onBind result becomes the
            // binder handed to binds with that exact intent.
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component,
                Robolectric.buildService(service).create().get().onBind(intent))
        }
    }

    /**
     * Returns the first non-null result other than false, so it serves both object lookups and
     * boolean conditions; between polls it runs 10 ms of main-looper work and sleeps 5 ms, and
     * after 20 seconds it fails the test.
     */
    fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            value()?.takeIf { it != false }?.let { return it }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
            if (System.currentTimeMillis() > end) fail("timed out")
        }
    }
}

/** Robolectric's audio output plays whatever it is handed at once: this one plays it in real time. */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var playedNanos = 0L
    private var lastLook = System.nanoTime()

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val now = System.nanoTime()
        // Time counts only while the track is playing, so a pause freezes the position; lastLook
        // moves on with every call either way.
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) playedNanos += now - lastLook
        lastLook = now
        // Takes the lesser of the frames written and the frames real time allows: at 44100 Hz, 0.5
        // s of play gives 22050 even if a minute was written.
        return minOf(super.getPlaybackHeadPosition().toLong(), playedNanos * track.sampleRate / 1_000_000_000).toInt()
    }

    @Implementation
    override fun flush() {
        super.flush()
        // A flush restarts the played time, so the position counts from zero again.
        playedNanos = 0
    }
}
