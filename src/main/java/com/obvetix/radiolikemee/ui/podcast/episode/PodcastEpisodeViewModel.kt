/*
 * Holds the state for one podcast episode screen as two read-only LiveData streams: the episode
 * picked through loadEpisode and the episode the media session is playing now. loadEpisode
 * subscribes to a parent in the media browser, and processChildren turns the matching child into a
 * MediaItemData. The init block observes the session's now-playing metadata for as long as the
 * ViewModel lives, and that observer builds a MediaItemData the same way. Both paths swap in the
 * episode description from a series lookup before posting. onCleared undoes the subscription, the
 * forever observer and the tracker.
 */
package com.obvetix.radiolikemee.ui.podcast.episode

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.music.EpgEntryListType
import com.obvetix.radiolikemee.music.EpgListTypeToken
import com.obvetix.radiolikemee.music.gson
import com.obvetix.radiolikemee.music.MediaSessionConnection
import com.obvetix.radiolikemee.music.MediaSessionDefaults
import com.obvetix.radiolikemee.music.MediaTypes
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.radiolikemee.music.model.ElementInfo
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.podcast.series.EpisodePodcastHeardTracker
import com.obvetix.radiolikemee.util.DateUtils
import com.obvetix.regiocastapi.model.PodcastDetails
import com.obvetix.regiocastapi.model.Taxonomy
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
import app.network.ResultHandler

class PodcastEpisodeViewModel(
    context: Context,
    private val mediaConnection: MediaSessionConnection
) : PlayerViewModel(context, mediaConnection) {

    /**
     * Created on first use. onCleared calls heardTracker, so the tracker is built even if
     * nothing else used it.
     */
    private val tracker by lazy { EpisodePodcastHeardTracker(this) }

    /**
     * Written only from the series lookup in processChildren and exposed read-only through
     * loadedEpisodeLiveData.
     */
    private val loadedEpisodeData = MutableLiveData<MediaItemData>()
    private val loadedEpisodeLiveData: LiveData<MediaItemData> = loadedEpisodeData

    /**
     * Written only from the series lookup in nowPlayingObserver.
     */
    private val nowPlayingEpisodeData = MutableLiveData<MediaItemData>()
    private val nowPlayingEpisodeLiveData: LiveData<MediaItemData> = nowPlayingEpisodeData

    /**
     * A null id means no parent was subscribed yet, so there is nothing to undo; the same callback
     * object given to subscribe must be passed here.
     */
    private fun unsubscribeFrom(mediaId: String?) {
        if (mediaId == null) return

        mediaSessionConnection.unsubscribe(mediaId, subscriptionCallback)
    }

    fun nowPlayingEpisode() = nowPlayingEpisodeLiveData

    fun loadedEpisode() = loadedEpisodeLiveData

    /**
     * Starts the tracker observing on every call, then hands back its progressData.
     */
    fun getEpisodeProgress(): LiveData<List<Pair<String, Long>>> {
        heardTracker().startObserving()
        return heardTracker().progressData
    }

    fun heardTracker() = tracker

    /**
     * observeForever registrations are not removed by any lifecycle, so without the removeObserver
     * call the connection would keep holding this observer and the ViewModel after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        unsubscribeFrom(parentId)
        heardTracker().stopTracking(true)
        mediaConnection.nowPlaying.removeObserver(nowPlayingObserver)
    }

    fun loadEpisode(parentMediaId: String, episodeMediaId: String) {

        // Drops this callback's subscription to the parent loaded before, so subscribing again
        // does not stack it and a former parent's subscription does not linger.
        unsubscribeFrom(parentId)
        // Both ids are stored before subscribing so the callback, which may fire at any later
        // time, matches against the new episode.
        this.parentId = parentMediaId
        this.episodeId = episodeMediaId

        mediaSessionConnection.subscribe(
            parentMediaId,
            subscriptionCallback
        )
    }

    /**
     * Parent currently subscribed; kept only so it can be unsubscribed later.
     */
    private var parentId: String? = null

    /**
     * Child to pick out in processChildren; its value at result time is also the uuid searched for
     * in the series episodes.
     */
    private var episodeId: String? = null

    private val subscriptionCallback = object
        : MediaBrowserCompat.SubscriptionCallback() {

        // The browser can call this again whenever the parent's children change, so the matching
        // and series lookup run again each time.
        override fun onChildrenLoaded(
            parentId: String,
            children: MutableList<MediaBrowserCompat.MediaItem>
        ) {
            processChildren(children)
        }
    }

    /**
     * Scans children in order and stops at the first whose media id equals episodeId; the return
     * inside forEach leaves processChildren itself because forEach is inline. If episodeId is
     * null, no child matches, since a null media id is rejected first.
     */
    private fun processChildren(mediaItems: List<MediaBrowserCompat.MediaItem>) {
        mediaItems.forEach { mediaItem ->
            val description = mediaItem.description
            val extras = description.extras

            if (description.mediaId != null && description.mediaId == episodeId) {

                // Bundle.getLong returns 0 for a missing key, so duration is null only when there
                // is no extras bundle at all. Taxonomy and epgList are JSON strings turned into
                // objects with gson, and they stay null when their key is absent.
                val mediaItem = MediaItemData(
                    mediaId = "${description.mediaId}",
                    mediaTitle = "${description.title}",
                    mediaArtist = "${description.subtitle}",
                    mediaType = MediaTypes.MediaType.PODCAST,
                    mediaUri = "${description.mediaUri}",
                    duration = extras?.getLong("metadata_key_duration"),
                    description = "${description.description}",
                    art = description.iconBitmap,

                    elementInfo = ElementInfo(
                        coverUrl = "${description.iconUri}",
                        stationId = extras?.getString("metadata_key_station_id"),
                        section = extras?.getString("metadata_key_section"),
                        epgId = extras?.getString("metadata_key_epg_id"),
                        flowId = extras?.getString("metadata_key_flow_id"),
                        elementDescription = extras?.getString("metadata_key_element_description"),
                        episodeNumber = extras?.getString("metadata_key_episode_number"),
                        releaseDate = extras?.let { DateUtils.parseDate(it.getString("metadata_key_release_date")) },
                        taxonomy = extras?.getString("metadata_key_element_taxonomy")?.let { gson.fromJson(it, Taxonomy::class.java) },
                        isDefaultFavorite = extras?.getString("metadata_key_is_default_favorite")?.toBoolean(),
                        epgList = extras?.getString("metadata_key_epg_list")?.let { gson.fromJson(it, EpgEntryListType().type) },
                        episodeCount = extras?.getString("metadata_key_episode_count")
                    )
                )

                // The full episode description comes from the series; the item is published once that lookup ends
                extras?.getString("metadata_key_secondary_id")?.let {

                    // When the extras carry no secondary id, no lookup runs and nothing is posted
                    // for this episode. Otherwise, the result and both failure callbacks each post
                    // the item, and postValue works from any thread.
                    RadioClient.getInstance(context.applicationContext).loadSeries(
                        it,
                        object : ResultHandler<PodcastDetails> {
                            override fun onResult(
                                response: PodcastDetails,
                                updateInfoHeaders: UpdateInfoHeaders?
                            ) {
                                // If no series episode has that uuid, the description taken from
                                // the browser item stays.
                                response.episodes?.firstOrNull { it?.uuid == episodeId }?.let {
                                    mediaItem.description = it.description
                                }

                                loadedEpisodeData.postValue(mediaItem)
                            }

                            // Failures still publish the item with the description it already had.
                            override fun onServerError(code: Int, message: String) {
                                loadedEpisodeData.postValue(mediaItem)
                            }

                            override fun onMessage(message: String?) {
                                loadedEpisodeData.postValue(mediaItem)
                            }
                        }
                    )
                }

                // Only the first matching child is handled
                return
            }
        }
    }

    /**
     * Runs for every now-playing change for the whole life of the ViewModel, because it is
     * registered with observeForever.
     */
    private val nowPlayingObserver = object : Observer<MediaMetadataCompat?> {

        override fun onChanged(metadata: MediaMetadataCompat?) {
            // Null metadata and metadata without a media id are treated alike, and every read
            // below comes from the default metadata instead.
            val metadata = if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) metadata else MediaSessionDefaults.emptyMetadata

            // Holds the name of a MediaType constant, which valueOf turns back into a constant
            // below; a missing value maps to UNKNOWN.
            val mediaType = metadata.getString("metadata_key_media_type")

            // Uri.parse throws when the value is missing; the URI then stays null
            var albumArtUri: String? = null
            try {
                albumArtUri = Uri.parse(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)).toString()
            } catch (exception: NullPointerException) {
            }

            var mediaUri: String? = null
            try {
                mediaUri = Uri.parse(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)).toString()
            } catch (exception: NullPointerException) {
            }

            val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
            val subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)

            val type = mediaType?.let { MediaTypes.MediaType.valueOf(it) } ?: MediaTypes.MediaType.UNKNOWN
            // MediaMetadataCompat.getLong returns 0 when the key is absent, so a stream without a
            // duration shows 0 here.
            val duration = metadata.getLong("metadata_key_duration")
            val description = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION)
            // The full art bitmap is preferred, and the album art bitmap is the fallback.
            val albumArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART) ?: metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)

            val stationId = metadata.getString("metadata_key_station_id")
            val section = metadata.getString("metadata_key_section")
            val epgId = metadata.getString("metadata_key_epg_id")
            val flowId = metadata.getString("metadata_key_flow_id")
            val elementDescription = metadata.getString("metadata_key_element_description")
            val episodeNumber = metadata.getString("metadata_key_episode_number")
            val releaseData = DateUtils.parseDate(metadata.getString("metadata_key_release_date"))
            // Gson returns null when given a null string, so missing taxonomy or epg list keys end
            // up as null fields.
            val taxonomy = gson
                .fromJson(metadata.getString("metadata_key_element_taxonomy"), Taxonomy::class.java)
            val isDefaultFavorite = metadata.getString("metadata_key_is_default_favorite")?.toBoolean()
            val episodeCount = metadata.getString("metadata_key_episode_count")

            val itemInfo = ElementInfo(
                coverUrl = albumArtUri,
                stationId = stationId,
                section = section,
                epgId = epgId,
                flowId = flowId,
                elementDescription = elementDescription,
                episodeNumber = episodeNumber,
                releaseDate = releaseData,
                taxonomy = taxonomy,
                isDefaultFavorite = isDefaultFavorite,
                epgList = gson
                    .fromJson(metadata.getString("metadata_key_epg_list"), EpgListTypeToken().type),
                episodeCount = episodeCount
            )

            // A missing id becomes an empty string because mediaId on MediaItemData takes a
            // non-null value.
            val mediaItem = MediaItemData(
                mediaId = mediaId ?: "",
                mediaTitle = title,
                mediaArtist = subtitle,
                mediaType = type,
                mediaUri = mediaUri,
                duration = duration,
                description = description,
                art = albumArt,
                elementInfo = itemInfo
            )

            // The full episode description comes from the series; the item is published once that lookup ends
            metadata.getString("metadata_key_secondary_id")?.let {

                // Same lookup as in processChildren, but the result goes to nowPlayingEpisodeData;
                // without a secondary id nothing is posted.
                RadioClient.getInstance(context.applicationContext).loadSeries(
                    it,
                    object : ResultHandler<PodcastDetails> {
                        override fun onResult(
                            response: PodcastDetails,
                            updateInfoHeaders: UpdateInfoHeaders?
                        ) {
                            // The series episode uuid is compared with the media id of the playing
                            // item, so a description is swapped in only when those two ids are
                            // equal.
                            response.episodes?.firstOrNull { it?.uuid == metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) }?.let {
                                mediaItem.description = it.description
                            }
                            nowPlayingEpisodeData.postValue(mediaItem)
                        }

                        override fun onServerError(code: Int, message: String) {
                            nowPlayingEpisodeData.postValue(mediaItem)
                        }

                        override fun onMessage(message: String?) {
                            nowPlayingEpisodeData.postValue(mediaItem)
                        }
                    })
            }
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below nowPlayingObserver; above it, the observer would still be null here.
     */
    init {
        mediaConnection
            .nowPlaying
            .observeForever(nowPlayingObserver)
    }

    /**
     * Ignores modelClass and builds a new PodcastEpisodeViewModel around the given context and
     * connection on every request.
     */
    class EpisodeViewModelFactory(
        private val appContext: Context,
        private val mediaConnection: MediaSessionConnection
    ) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The caller must ask for PodcastEpisodeViewModel; any other class makes the cast fail
            // where the returned value is used.
            @Suppress("UNCHECKED_CAST")
            return PodcastEpisodeViewModel(appContext, mediaConnection) as T
        }
    }
}
