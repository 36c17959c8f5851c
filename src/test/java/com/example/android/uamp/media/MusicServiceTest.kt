package com.example.android.uamp.media

import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.example.android.uamp.media.library.AbstractBrowseTree
import com.example.android.uamp.media.library.IMediaMetadataUpdate
import com.example.android.uamp.media.library.IStreamMetadata
import com.example.android.uamp.media.library.MusicSource
import com.example.android.uamp.media.library.PlayerExtras
import com.example.android.uamp.media.library.SingleShotMetadataUpdater
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.obvetix.radiolikemee.music.MediaSessionConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** A media interface with fixed items, until the real App is in the build. */
class MediaTestApp : Application(), AppMediaInterface {
    val events = mutableListOf<String>()
    var sourceReady = true
    var ad: MediaMetadataCompat? = null

    private fun item(id: String, album: String, seconds: Int) = MediaMetadataCompat.Builder()
        .putString(METADATA_KEY_MEDIA_ID, id).putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Title $id")
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, wav(seconds)).build()

    val items by lazy { listOf(item("s1", "Stations", 300), item("s2", "Stations", 300), item("p1", "Pod", 300)) }
    val adItem by lazy {
        MediaMetadataCompat.Builder(item("vast_s1", "Ads", 1)).putString("metadata_key_is_ad_media", "true").build()
    }

    private fun wav(seconds: Int) = File(cacheDir, "$seconds.wav").apply {
        val size = 8000 * seconds
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(size)
        writeBytes(header.array() + ByteArray(size) { 0x80.toByte() })
    }.toURI().toString()

    override fun createMusicSource(onChanged: () -> Unit) = object : MusicSource {
        override fun iterator() = items.iterator()
        override fun whenReady(performAction: (Boolean) -> Unit) = true.also { performAction(sourceReady) }
        override fun search(query: String, extras: Bundle) = items.filter { it.description.title!!.endsWith(query) }
        override fun refresh() {}
    }

    override fun getCastReceiverId() = ""
    override fun createBrowseTree(musicSource: MusicSource) = object : AbstractBrowseTree {
        override fun get(mediaId: String) = musicSource.filter { mediaId == "/" }
    }

    override fun createNotificationContentProvider() = object : NotificationContentProvider {
        override fun createContentIntent(context: Context, metadata: MediaMetadataCompat): PendingIntent =
            PendingIntent.getActivity(context, 0, Intent("open"), PendingIntent.FLAG_IMMUTABLE)
    }

    override fun createAdLoader() = object : AdLoader {
        override fun loadAd(context: Context, media: MediaMetadataCompat, adLoadingMode: Int?, callback: AdLoader.Callback) =
            callback.onAdLoaded(ad)
    }

    override fun createCustomActionProvider(session: MediaSessionCompat, musicSource: MusicSource) =
        emptyList<MediaSessionConnector.CustomActionProvider>()

    override fun createStreamMetadataListener(context: Context, update: IMediaMetadataUpdate): List<IStreamMetadata>? = null

    override fun createDisplayMetadataUpdaterList(context: Context, update: IMediaMetadataUpdate) =
        listOf(object : SingleShotMetadataUpdater() {
            override fun onPlayStarted(context: Context, metadata: MediaMetadataCompat) {
                events += "start " + metadata.getString(METADATA_KEY_MEDIA_ID)
                update.setNewMetadata(MediaMetadataCompat.Builder(update.currentMetadata)
                    .putString(METADATA_KEY_DISPLAY_SUBTITLE, "Artist - Song").build())
            }
            override fun onPaused(context: Context, metadata: MediaMetadataCompat) {}
            override fun onStopped(context: Context, metadata: MediaMetadataCompat) {
                events += "stop " + metadata.getString(METADATA_KEY_MEDIA_ID)
            }
        })
}

@RunWith(RobolectricTestRunner::class)
@Config(application = MediaTestApp::class, shadows = [SessionRouting.Session::class, SessionRouting.Controller::class, SessionRouting.Controls::class])
class MusicServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MediaTestApp
    private var started: ServiceController<MusicService>? = null

    @After
    fun tearDown() {
        started?.destroy()
    }

    private fun connect(): MediaSessionConnection {
        val service = Robolectric.buildService(MusicService::class.java).create().also { started = it }.get()
        val component = ComponentName(app, MusicService::class.java)
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(component,
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        return MediaSessionConnection(app, component).also { connection -> waitFor { connection.isConnected.value == true } }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
            if (System.currentTimeMillis() > end) fail("timed out")
        }
    }

    private fun children(connection: MediaSessionConnection): List<MediaBrowserCompat.MediaItem>? {
        var result: List<MediaBrowserCompat.MediaItem>? = null
        var done = false
        connection.subscribe("/", object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
                result = children; done = true
            }
            override fun onError(parentId: String) { done = true }
        })
        waitFor { done }
        return result
    }

    private fun MediaSessionConnection.state() = playbackState.value?.state
    private fun MediaSessionConnection.mediaId() = metadata.value?.getString(METADATA_KEY_MEDIA_ID)

    @Test
    fun browsesPlaysUpdatesNowPlayingAndNotifies() {
        val connection = connect()
        assertEquals(listOf("s1", "s2", "p1"), children(connection)!!.map { it.mediaId })
        assertTrue(children(connection)!!.all { it.isPlayable })

        connection.transportControls.playFromMediaId("s2", PlayerExtras.preparePlaybackExtras(null, 0))
        waitFor { connection.state() == PlaybackStateCompat.STATE_PLAYING }
        val notification = Shadows.shadowOf(app.getSystemService(NotificationManager::class.java))
            .allNotifications.single()
        assertEquals("open", Shadows.shadowOf(notification.contentIntent).savedIntent.action)
        waitFor { connection.metadata.value?.getString(METADATA_KEY_DISPLAY_SUBTITLE) == "Artist - Song" }
        assertEquals("s2", connection.mediaId())

        connection.transportControls.playFromSearch("s1", null)
        waitFor { connection.mediaId() == "s1" && connection.state() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(listOf("start s2", "stop s2", "start s1"), app.events)
    }

    @Test
    fun playsTheAdFirstThenTheContentFromItsSeekPosition() {
        app.ad = app.adItem
        val connection = connect()
        connection.transportControls.playFromMediaId("p1", PlayerExtras.preparePlaybackExtras(40_000L))
        waitFor { connection.mediaId() == "vast_s1" }
        waitFor { connection.mediaId() == "p1" && connection.state() == PlaybackStateCompat.STATE_PLAYING }
        assertTrue(connection.playbackState.value!!.position >= 40_000L)
    }

    @Test
    fun unknownIdsAndAFailedSourcePlayAndListNothing() {
        val connection = connect()
        connection.transportControls.playFromMediaId("nope", null)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(PlaybackStateCompat.STATE_NONE, connection.state())
        app.sourceReady = false
        assertEquals(null, children(connection))
    }
}
