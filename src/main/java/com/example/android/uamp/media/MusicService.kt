/*
 * Runs playback as a media browser service. onCreate builds the player, a media session joined to
 * it through MediaSessionConnector, and the app's parts from AppMediaInterface. Playback requests
 * reach playContent through UampPlaybackPreparer. The current item plus any update from
 * setNewMetadata becomes session metadata in metadataOf, and a controller callback keeps updaters,
 * notification and foreground state in step. Browse answers come from a tree built once the source
 * is ready.
 */
package com.example.android.uamp.media

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import com.example.android.uamp.media.library.AbstractBrowseTree
import com.example.android.uamp.media.library.DisplayMetadataUpdater
import com.example.android.uamp.media.library.IMediaMetadataUpdate
import com.example.android.uamp.media.library.IStreamMetadata
import com.example.android.uamp.media.library.MusicSource
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem as PlayerItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import java.util.concurrent.ConcurrentHashMap

/**
 * The media browser service: hosts the media session and the player, answers the browse tree and
 * shows the media notification. Its app-specific parts come from the application's
 * [AppMediaInterface].
 */
open class MusicService : MediaBrowserServiceCompat(), IMediaMetadataUpdate {
    /**
     * Set in onCreate; reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var media: AppMediaInterface
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var connector: MediaSessionConnector
    private lateinit var player: ExoPlayer
    private lateinit var musicSource: MusicSource
    private lateinit var notificationContent: NotificationContentProvider
    private lateinit var updaters: List<DisplayMetadataUpdater>
    /**
     * Null when the app supplies no stream listeners; onMetadata then does nothing.
     */
    private var streamListeners: List<IStreamMetadata>? = null
    /**
     * Built on the first browse after the source is ready and reset to null on reload, so the next
     * browse rebuilds it.
     */
    private var browseTree: AbstractBrowseTree? = null
    /**
     * Every parent id ever browsed, so a reload can notify each one; ids are never removed.
     */
    private val loadedParents = mutableSetOf<String>()
    /**
     * Handed to UampPlaybackPreparer; this class never reads it itself.
     */
    private val currentItems = ArrayList<MediaMetadataCompat>()
    /** Newer metadata published by the updaters, by media id, for the items now queued. */
    private val updated = ConcurrentHashMap<String, MediaMetadataCompat>()
    /**
     * The player is built on the main thread in onCreate, so its calls are posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Volatile so readers of currentMetadata on other threads see the latest value.
     */
    @Volatile
    private var nowPlaying = EMPTY
    /**
     * Tracks whether startForeground is in effect, so it is called once per play and stopped only
     * when set.
     */
    private var isForeground = false

    override val currentMetadata: MediaMetadataCompat get() = nowPlaying

    override fun onCreate() {
        super.onCreate()
        // Throws ClassCastException if the application does not implement AppMediaInterface; every
        // factory below depends on it.
        media = application as AppMediaInterface
        val dataSourceFactory = DefaultDataSource.Factory(this)
        // The true flag makes the player manage audio focus; becoming noisy (e.g. headphones
        // unplugged) pauses playback.
        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .setAudioAttributes(AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA).build(), true)
            .setHandleAudioBecomingNoisy(true)
            .build()
        // In-stream timed metadata is passed to every stream listener as it arrives.
        player.addListener(object : Player.Listener {
            override fun onMetadata(metadata: Metadata) {
                streamListeners?.forEach { it.onMetadata(metadata) }
            }
        })
        mediaSession = MediaSessionCompat(this, "MusicService").apply { isActive = true }
        // Publishing the token lets browser clients connect to this session.
        sessionToken = mediaSession.sessionToken
        // On a catalogue reload the cached tree is dropped and each browsed parent is notified, so
        // browsers ask again.
        musicSource = media.createMusicSource {
            browseTree = null
            loadedParents.forEach { notifyChildrenChanged(it) }
        }
        connector = MediaSessionConnector(mediaSession).apply {
            // The preparer starts playback through playContent and shares currentItems.
            setPlaybackPreparer(UampPlaybackPreparer(this@MusicService, musicSource, player,
                dataSourceFactory, media.createAdLoader(), ::playContent, currentItems))
            setCustomActionProviders(*media.createCustomActionProvider(mediaSession, musicSource).toTypedArray())
            // Session metadata always comes from metadataOf, which also records nowPlaying.
            setMediaMetadataProvider { metadataOf(it) }
            setPlayer(player)
        }
        notificationContent = media.createNotificationContentProvider()
        updaters = media.createDisplayMetadataUpdaterList(this, this)
        streamListeners = media.createStreamMetadataListener(this, this)
        mediaSession.controller.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                // Nothing is updated until both metadata and a state exist.
                val metadata = mediaSession.controller.metadata ?: return
                state ?: return
                updaters.forEach { it.onPlaybackStateChanged(this@MusicService, metadata, state) }
                updateNotification(state.state, metadata)
            }

            /** A new item under a state that goes on (the content after its ad) starts it too. */
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                onPlaybackStateChanged(mediaSession.controller.playbackState)
            }
        })
    }

    override fun onDestroy() {
        mediaSession.isActive = false
        mediaSession.release()
        player.release()
        super.onDestroy()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) =
        BrowserRoot(MEDIA_ROOT_ID, null)

    override fun onLoadChildren(parentId: String, result: Result<List<MediaItem>>) {
        // Recorded first so a later reload notifies this parent too.
        loadedParents += parentId
        // If whenReady did not answer synchronously, detach is required; the framework throws when
        // onLoadChildren returns with neither sendResult nor detach.
        val sent = musicSource.whenReady { ready ->
            val tree = browseTree ?: media.createBrowseTree(musicSource).also { browseTree = it }
            // A source that failed to load answers null; an unknown parentId answers an empty
            // list.
            result.sendResult(if (ready) tree.get(parentId)?.map { it.toMediaItem() } ?: emptyList() else null)
        }
        if (!sent) result.detach()
    }

    /** Publishes updated metadata for the item playing; stale updates for other items are dropped. */
    override fun setNewMetadata(metadata: MediaMetadataCompat) {
        // Posted to the main thread, where nowPlaying is written, so the check runs in order with
        // playback changes.
        mainHandler.post {
            val id = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            // An update for item A arriving after the player moved to item B is dropped, since A
            // no longer matches nowPlaying.
            if (id != null && id == nowPlaying.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                updated[id] = metadata
                connector.invalidateMediaSessionMetadata()
            }
        }
    }

    private fun metadataOf(player: Player): MediaMetadataCompat {
        // playContent stores each item's metadata as its tag; any other tag, or no current item,
        // yields EMPTY.
        val item = player.currentMediaItem?.localConfiguration?.tag as? MediaMetadataCompat
        // An update from setNewMetadata for the same id takes precedence over the queued metadata.
        var metadata = item?.let { updated[it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)] ?: it } ?: EMPTY
        // Fills in the duration only when it is missing: 0 with a player duration of 180000 ms
        // gives 180000, while C.TIME_UNSET leaves 0.
        if (item != null && player.duration != C.TIME_UNSET &&
            metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) == 0L) {
            metadata = MediaMetadataCompat.Builder(metadata)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.duration).build()
        }
        // Recorded so setNewMetadata can match updates against the shown item.
        nowPlaying = metadata
        return metadata
    }

    private fun playContent(items: List<MediaMetadataCompat>, item: MediaMetadataCompat?,
                            playWhenReady: Boolean, seekPosition: Long) {
        // Callers may be on any thread; the call is reposted unchanged to the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { playContent(items, item, playWhenReady, seekPosition) }
            return
        }
        val itemId = item?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // -1 when item is null or absent, then coerceAtLeast(0) starts at the first item; an item
        // at position 2 starts there.
        val index = items.indexOfFirst { it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == itemId }
        // Discards updates for the previous queue so they cannot override the new items.
        updated.clear()
        // Each player item carries its metadata as the tag metadataOf reads back; seekPosition
        // applies to the start item.
        player.setMediaItems(items.map {
            PlayerItem.Builder().setMediaId(it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                .setUri(it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)).setTag(it).build()
        }, index.coerceAtLeast(0), seekPosition)
        player.playWhenReady = playWhenReady
        // Prepared after the queue and playWhenReady are set, so loading starts on the new items.
        player.prepare()
    }

    /** Foreground with the notification while playing; paused keeps it; stopped removes it. */
    private fun updateNotification(state: Int, metadata: MediaMetadataCompat) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        when (state) {
            // Buffering counts as playing, so the notification stays while a stream refills.
            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                val notification = buildNotification(manager, metadata)
                if (!isForeground) {
                    // Starting itself keeps the service alive after clients unbind;
                    // startForeground follows at once, as Android 8 and later require.
                    ContextCompat.startForegroundService(this, Intent(this, MusicService::class.java))
                    startForeground(NOTIFICATION_ID, notification)
                    isForeground = true
                } else manager.notify(NOTIFICATION_ID, notification)
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                // false keeps the notification visible while paused but lets the system stop the
                // service.
                if (isForeground) stopForeground(false)
                isForeground = false
                manager.notify(NOTIFICATION_ID, buildNotification(manager, metadata))
            }
            else -> {
                // Any other state removes the notification and leaves the foreground.
                if (isForeground) stopForeground(true)
                isForeground = false
                manager.cancel(NOTIFICATION_ID)
            }
        }
    }

    private fun buildNotification(manager: NotificationManager, metadata: MediaMetadataCompat): Notification {
        // Recreating an existing channel has no effect; low importance keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(NotificationChannel(
            CHANNEL_ID, getString(R.string.media_notification_channel), NotificationManager.IMPORTANCE_LOW))
        val description = metadata.description
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(description.title)
            .setContentText(description.subtitle)
            .setLargeIcon(description.iconBitmap)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentIntent(notificationContent.createContentIntent(this, metadata))
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSession.sessionToken))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .build()
    }

    private fun MediaMetadataCompat.toMediaItem(): MediaItem {
        // A missing flags key reads as 0.
        val flags = getLong(UAMP_FLAGS_KEY).toInt()
        // Browsers read the item's own keys (media type, station, EPG ids...) from the extras.
        val item = description.let {
            MediaDescriptionCompat.Builder().setMediaId(it.mediaId).setTitle(it.title).setSubtitle(it.subtitle)
                .setDescription(it.description).setIconUri(it.iconUri).setIconBitmap(it.iconBitmap)
                .setMediaUri(it.mediaUri).setExtras(bundle).build()
        }
        // 0 means playable; otherwise the stored flags are used as given, e.g. FLAG_BROWSABLE (1)
        // for a folder.
        return MediaItem(item, if (flags == 0) MediaItem.FLAG_PLAYABLE else flags)
    }

    companion object {
        /**
         * The single root id that onGetRoot returns to every client.
         */
        const val MEDIA_ROOT_ID = "/"
        const val UAMP_FLAGS_KEY = "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
        private const val CHANNEL_ID = "com.example.android.uamp.media.NOW_PLAYING"
        /**
         * Shared by startForeground, notify and cancel, so they address one notification.
         */
        private const val NOTIFICATION_ID = 0xb339
        /**
         * Metadata with no keys, used before anything plays or when an item has no metadata tag.
         */
        private val EMPTY = MediaMetadataCompat.Builder().build()
    }
}
