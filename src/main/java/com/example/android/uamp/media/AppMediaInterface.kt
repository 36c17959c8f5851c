/*
 * Factory contract that MusicService reads from its application in onCreate. It supplies the music
 * source, browse tree, notification content, optional ad loader, custom session actions, and the
 * metadata listeners and updaters. The two metadata factories receive the service as
 * IMediaMetadataUpdate, through which they publish newer metadata for the playing item.
 */
package com.example.android.uamp.media

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import com.example.android.uamp.media.library.AbstractBrowseTree
import com.example.android.uamp.media.library.DisplayMetadataUpdater
import com.example.android.uamp.media.library.IMediaMetadataUpdate
import com.example.android.uamp.media.library.IStreamMetadata
import com.example.android.uamp.media.library.MusicSource
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

/**
 * The app-specific parts of the media layer; the application class implements it and
 * [MusicService] builds itself from these factories.
 */
interface AppMediaInterface {
    /** [onChanged] runs whenever the source's catalogue has been (re)loaded. */
    fun createMusicSource(onChanged: () -> Unit): MusicSource
    fun getCastReceiverId(): String
    fun createBrowseTree(musicSource: MusicSource): AbstractBrowseTree
    fun createNotificationContentProvider(): NotificationContentProvider
    fun createAdLoader(): AdLoader?
    fun createCustomActionProvider(session: MediaSessionCompat, musicSource: MusicSource):
            List<MediaSessionConnector.CustomActionProvider>
    /**
     * May return null, in which case stream metadata goes nowhere; the updater list below must not
     * be null.
     */
    fun createStreamMetadataListener(context: Context, update: IMediaMetadataUpdate): List<IStreamMetadata>?
    fun createDisplayMetadataUpdaterList(context: Context, update: IMediaMetadataUpdate): List<DisplayMetadataUpdater>
}
