/*
 * Creating the object starts the browser connection at once. On connect, a controller is built
 * from the session token and registered for callbacks, and its current state and metadata are fed
 * through that callback so the LiveData fields hold real values. All updates use postValue, so any
 * thread may trigger them. transportControls and play throw until the first onConnected sets the
 * controller.
 */
package com.obvetix.radiolikemee.music

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData

/**
 * The app's one connection to the media browser service: connects on creation and exposes the
 * session's state as LiveData and its transport controls.
 */
class MediaSessionConnection(context: Context, serviceComponent: ComponentName) {
    /**
     * The start values are posted, not set, so an observer reading right after construction may
     * see null until the main thread runs.
     */
    val isConnected = MutableLiveData<Boolean>().apply { postValue(false) }
    val playbackState = MutableLiveData<PlaybackStateCompat>().apply { postValue(MediaSessionDefaults.emptyPlaybackState) }
    val metadata = MutableLiveData<MediaMetadataCompat>().apply { postValue(MediaSessionDefaults.emptyMetadata) }
    /**
     * The same LiveData object as metadata.
     */
    val nowPlaying: MutableLiveData<MediaMetadataCompat> get() = metadata
    val isPlaying = MutableLiveData<Boolean>().apply { postValue(false) }

    private lateinit var mediaController: MediaControllerCompat
    val transportControls: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    private val controllerCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            val current = state ?: MediaSessionDefaults.emptyPlaybackState
            playbackState.postValue(current)
            // Buffering counts as playing, so isPlaying stays true while a stream loads or
            // rebuffers.
            isPlaying.postValue(current.state == PlaybackStateCompat.STATE_PLAYING ||
                    current.state == PlaybackStateCompat.STATE_BUFFERING)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            this@MediaSessionConnection.metadata.postValue(metadata ?: MediaSessionDefaults.emptyMetadata)
        }

        // A destroyed session is reported as a suspended connection, so isConnected turns false;
        // the controller stays in place.
        override fun onSessionDestroyed() {
            connectionCallback.onConnectionSuspended()
        }
    }

    private val connectionCallback: MediaBrowserCompat.ConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // A reconnect replaces the controller with a new one on the fresh session token.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(controllerCallback)
            }
            controllerCallback.onPlaybackStateChanged(mediaController.playbackState)
            controllerCallback.onMetadataChanged(mediaController.metadata)
            isConnected.postValue(true)
        }

        override fun onConnectionSuspended() {
            isConnected.postValue(false)
        }

        override fun onConnectionFailed() {
            isConnected.postValue(false)
        }
    }

    /**
     * Declared after both callbacks because Kotlin initializes properties in order, and
     * connectionCallback must exist when it is passed here.
     */
    private val mediaBrowser: MediaBrowserCompat = MediaBrowserCompat(context, serviceComponent, connectionCallback, null)
        .apply { connect() }

    fun play() = transportControls.play()

    fun subscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) =
        mediaBrowser.subscribe(parentId, callback)

    fun unsubscribe(parentId: String, callback: MediaBrowserCompat.SubscriptionCallback) =
        mediaBrowser.unsubscribe(parentId, callback)

    companion object {
        @Volatile
        private var instance: MediaSessionConnection? = null

        @JvmStatic
        fun getInstance(context: Context, serviceComponent: ComponentName) =
            instance ?: synchronized(this) {
                instance ?: MediaSessionConnection(context.applicationContext, serviceComponent)
                    .also { instance = it }
            }
    }
}
