/*
 * Turns a subscribed media-browser parent's children into stream and podcast lists held as
 * LiveData, and reads the media session's state and metadata to tell whether a stream or a podcast
 * is active. subscribeToChildren registers childrenCallback, whose loads run through
 * handleChildrenLoaded and resolveMediaType into streamItems and podcastEpisodes. The stored
 * parentMediaId lets a later subscription or onCleared drop the previous one. Podcast favourites
 * are keyed by the first loaded episode's station id, shared by toggleFavourite,
 * refreshFavouriteStatus and getPlayableId. Favourite toggles apply locally first and revert when
 * the server returns no data.
 */
package com.obvetix.radiolikemee.ui.player

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData

import app.network.ResultHandler
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.commons.tracking.AccountStore
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.music.EpgEntryListType
import com.obvetix.radiolikemee.music.EpisodeStatusStore
import com.obvetix.radiolikemee.music.gson
import com.obvetix.radiolikemee.music.MediaSessionConnection
import com.obvetix.radiolikemee.music.MediaSessionPlayerViewModel
import com.obvetix.radiolikemee.music.MediaTypes.MediaType
import com.obvetix.radiolikemee.music.model.ElementInfo
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.PlayerView
import com.obvetix.radiolikemee.util.DateUtils
import com.obvetix.regiocastapi.model.EPG
import com.obvetix.regiocastapi.model.EPGEntry
import com.obvetix.regiocastapi.model.Taxonomy
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
import com.obvetix.regiocastapi.model.account.ResponseError
import com.obvetix.regiocastapi.model.account.Update

import java.util.Date

class PlayerViewModel(
    mediaSessionConnection: MediaSessionConnection,
    context: Context
) : MediaSessionPlayerViewModel(
    context,
    mediaSessionConnection
) {

    /**
     * The application context is used for the RadioClient and AuthRepository lookups, so no
     * reference to the passed context is held.
     */
    private val appContext = context.applicationContext

    private val epgEntriesData = MutableLiveData<List<EPGEntry>>()
    val epgEntries: LiveData<List<EPGEntry>> = epgEntriesData

    private val podcastEpisodesData = MutableLiveData<List<MediaItemData>>()
    val podcastEpisodes: LiveData<List<MediaItemData>> = podcastEpisodesData

    /**
     * postValue queues the empty list for the main thread, so observers receive an empty list,
     * while value can still read null until that post runs.
     */
    private val streamItemsData = MutableLiveData<List<MediaItemData>>().apply {
        postValue(emptyList())
    }
    val streamItems: LiveData<List<MediaItemData>> = streamItemsData

    /**
     * Written by toggleFavourite and refreshFavouriteStatus, both of which use setValue on the
     * calling thread.
     */
    private val favouriteStatusData = MutableLiveData<Boolean>()
    val favouriteStatus: LiveData<Boolean> = favouriteStatusData

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData

    /**
     * Last subscribed parent id; it stays null until subscribeToChildren first runs.
     */
    private var parentMediaId: String? = null

    /**
     * handleChildrenLoaded only posts non-empty podcast lists, so get(0) never meets an empty
     * list; before any podcast load this returns null.
     */
    fun getCurrentItem(): MediaItemData? = podcastEpisodes.value?.get(0)

    /**
     * A missing playback state counts as stopped, just like STATE_NONE, so this reads true before
     * the session reports anything.
     */
    val isStopped: Boolean
        get() {
            val state = mediaSessionConnection.playbackState.value?.state
            return state == null || state == PlaybackStateCompat.STATE_NONE
        }

    /**
     * True only when the session reports playing, the state is buffering, playing or paused, and
     * the metadata type is PODCAST or FAVOURITE_PODCAST; any other combination gives false.
     */
    val isPodcastPlaying: Boolean
        get() {
            val isPlaying = mediaSessionConnection.isPlaying.value
            if (isPlaying == true) {
                val metadata = mediaSessionConnection.nowPlaying.value
                val state = mediaSessionConnection.playbackState.value
                val type = metadata?.getString("metadata_key_media_type")
                // A missing or empty type string maps to UNKNOWN; a non-empty one must equal a
                // MediaType constant name for valueOf to resolve it.
                val mediaType = if (type.isNullOrEmpty()) {
                    MediaType.UNKNOWN
                } else {
                    MediaType.valueOf(type)
                }
                return state != null && listOf(
                        PlaybackStateCompat.STATE_BUFFERING,
                        PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.STATE_PAUSED
                    ).contains(
                        state.state
                    ) && (
                        mediaType == MediaType.PODCAST || mediaType == MediaType.FAVOURITE_PODCAST
                        )
            } else {
                return false
            }
        }

    /**
     * Same test as isPodcastPlaying but accepting STREAM or FAVOURITE_STREAM, so for one metadata
     * type at most one of the two reads true.
     */
    val isStreamPlaying: Boolean
        get() {
            val isPlaying = mediaSessionConnection.isPlaying.value
            if (isPlaying == true) {
                val metadata = mediaSessionConnection.nowPlaying.value
                val state = mediaSessionConnection.playbackState.value
                val type = metadata?.getString("metadata_key_media_type")
                val mediaType = if (type.isNullOrEmpty()) {
                    MediaType.UNKNOWN
                } else {
                    MediaType.valueOf(type)
                }
                return state != null && listOf(
                        PlaybackStateCompat.STATE_BUFFERING,
                        PlaybackStateCompat.STATE_PLAYING,
                        PlaybackStateCompat.STATE_PAUSED
                    ).contains(
                        state.state
                    ) && (
                        mediaType == MediaType.STREAM || mediaType == MediaType.FAVOURITE_STREAM
                        )
            } else {
                return false
            }
        }

    /**
     * setValue delivers at once and must run on the main thread, unlike the postValue calls in
     * handleChildrenLoaded.
     */
    fun setLoading(isLoading: Boolean) {
        loadingData.setValue(isLoading)
    }

    fun subscribeToChildren(parentMediaId: String) {
        // Unsubscribing the previous id first keeps one children subscription at a time.
        unsubscribeFromChildren(this.parentMediaId)
        // The id is stored so the next call and onCleared can drop the subscription.
        this.parentMediaId = parentMediaId
        mediaSessionConnection.subscribe(parentMediaId, childrenCallback)
    }

    fun unsubscribeFromChildren(parentMediaId: String?) {
        // A null id means nothing is subscribed yet, so the call is skipped.
        parentMediaId ?: return
        mediaSessionConnection.unsubscribe(parentMediaId, childrenCallback)
    }

    override fun onCleared() {
        super.onCleared()
        // Dropping the last subscription here stops childrenCallback from receiving loads for a
        // cleared view model.
        unsubscribeFromChildren(parentMediaId)
    }

    fun postEpgEntries(epgItems: List<EPGEntry>?) {
        // Null or empty lists are ignored, so the entries already shown stay in place.
        if (!epgItems.isNullOrEmpty()) {
            epgEntriesData.setValue(epgItems)
        }
    }

    /**
     * Results reach epgEntries through postEpgEntries; server errors and messages are ignored, so
     * a failed load leaves the current entries unchanged.
     */
    private fun loadEpg(flowId: String, epgId: String) {
        RadioClient.getInstance(appContext).loadEpg(
            epgId,
            flowId,
            object : ResultHandler<EPG> {

                override fun onResult(response: EPG, headers: UpdateInfoHeaders?) {
                    val items = response.result.flowElements.entry
                    postEpgEntries(items)
                }

                override fun onServerError(code: Int, message: String) {}

                override fun onMessage(message: String?) {}
            }
        )
    }

    /**
     * Ignores modelClass and always builds a PlayerViewModel; the unchecked cast holds only when
     * the requested class is PlayerViewModel or one of its supertypes.
     */
    class PlayerViewModelFactory(
        private val mediaSessionConnection: MediaSessionConnection,
        private val context: Context
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) =
            PlayerViewModel(mediaSessionConnection, context) as T
    }

    /**
     * For a stream, reload when no stream is active; otherwise reload when podcastId differs from
     * getAdTargetId(), so a null podcastId against a non-null target id returns true.
     */
    fun shouldReload(isStream: Boolean = false, podcastId: String? = null) =
        if (isStream) {
            !isStreamPlaying
        } else {
            podcastId != getAdTargetId()
        }

    fun loadEpgOf(mediaItemData: MediaItemData) {
        val flowId = mediaItemData.elementInfo?.flowId
        val epgId = mediaItemData.elementInfo?.epgId
        // The guide is requested only when the item carries both a flow id and an EPG id;
        // otherwise epgEntries keeps its value.
        if (epgId != null && flowId != null) {
            loadEpg(flowId, epgId)
        }
    }

    fun toggleFavourite(
        mediaItemData: MediaItemData,
        userPreferences: UserPreferences,
        mediaActionsListener: PlayerView
    ) {
        // Types other than stream or podcast, or a missing station id, give null and the call does
        // nothing; for a podcast the key is the first loaded episode's station, not the passed
        // item's.
        val id = getPlayableId(mediaItemData) ?: return
        val isPodcast = mediaItemData.mediaType == MediaType.FAVOURITE_PODCAST ||
            mediaItemData.mediaType == MediaType.PODCAST
        val authRepository = AuthRepository.getInstance(appContext)
        // A logged-out user gets no favourite change; the listener's onPlaybackStop is called
        // instead.
        if (!authRepository.isLoggedIn()) {
            mediaActionsListener.onPlaybackStop()
        } else {
            // The flip reaches preferences, the listener and favouriteStatus before the server
            // answers; for example a non-favourite id becomes a favourite at once and stays one
            // only if the server returns data.
            val toFavourite = !userPreferences.isFavourite(id)
            if (toFavourite) {
                userPreferences.addFavourite(id)
            } else {
                userPreferences.removeFavourite(id)
            }
            mediaActionsListener.onMediaItemState(mediaItemData, toFavourite, isPodcast)
            favouriteStatusData.setValue(toFavourite)
            authRepository.updateFavourite(
                appContext,
                toFavourite,
                id,
                object : AuthRepository.AuthCallback<Update> {
                    override fun onResult(data: Update?, error: ResponseError?) {
                        // Any non-null Update counts as success whatever the error holds, and
                        // playOrDefer then runs.
                        if (data != null) {
                            playOrDefer()
                        } else {
                            // The server update failed, so the local change is reverted
                            if (!toFavourite) {
                                userPreferences.addFavourite(id)
                            } else {
                                userPreferences.removeFavourite(id)
                            }
                            // The listener and favouriteStatus go back to the pre-toggle value so
                            // they agree with the restored preferences.
                            mediaActionsListener.onMediaItemState(
                                mediaItemData,
                                !toFavourite,
                                isPodcast
                            )
                            favouriteStatusData.setValue(!toFavourite)
                        }
                    }
                }
            )
        }
    }

    fun refreshFavouriteStatus(
        currentPlayingItem: MediaItemData?,
        userPreferences: UserPreferences,
        isPodcast: Boolean
    ) {
        // Uses the same station id as getPlayableId: the first podcast episode's for podcasts, the
        // current item's otherwise; a missing item or episode list passes a null id to
        // isFavourite.
        val stationId = if (isPodcast) {
            podcastEpisodes.value?.get(0)?.elementInfo?.stationId
        } else {
            currentPlayingItem?.elementInfo?.stationId
        }
        favouriteStatusData.setValue(userPreferences.isFavourite(stationId))
    }

    /**
     * Moves the stored quartile one step at a time: none to FIRST, FIRST to SECOND, SECOND to
     * THIRD, tracking each step as it is stored. Any other pair is ignored; for example a
     * SECOND_QUARTILE report while nothing is stored records and tracks nothing, and a repeated
     * FIRST_QUARTILE report after FIRST is stored does nothing.
     */
    fun trackQuartileProgress(
        context: Context,
        episode: MediaItemData,
        episodeData: EpisodeStatusStore,
        newQuartileStatus: EpisodeStatusStore.EpisodeQuartile
    ) {
        val episodeId = episode.mediaId
        val episodeName = episode.mediaTitle
        val podcastName = episode.mediaArtist
        val episodeNumber = episode.elementInfo?.episodeNumber
        // The stored quartile is read before any write, so the checks compare against what earlier
        // calls saved.
        val currentQuartileStatus = episodeData.getQuartile(episodeId)

        if (currentQuartileStatus == null &&
            newQuartileStatus == EpisodeStatusStore.EpisodeQuartile.FIRST_QUARTILE
        ) {
            episodeData.setQuartile(
                episodeId,
                EpisodeStatusStore.EpisodeQuartile.FIRST_QUARTILE
            )
            AccountStore.trackFirstQuartile(
                context,
                episodeNumber,
                episodeName,
                podcastName
            )
        } else if (currentQuartileStatus == EpisodeStatusStore.EpisodeQuartile.FIRST_QUARTILE &&
            newQuartileStatus == EpisodeStatusStore.EpisodeQuartile.SECOND_QUARTILE
        ) {
            episodeData.setQuartile(
                episodeId,
                EpisodeStatusStore.EpisodeQuartile.SECOND_QUARTILE
            )
            AccountStore.trackSecondQuartile(
                context,
                episodeNumber,
                episodeName,
                podcastName
            )
        } else if (currentQuartileStatus == EpisodeStatusStore.EpisodeQuartile.SECOND_QUARTILE &&
            newQuartileStatus == EpisodeStatusStore.EpisodeQuartile.THIRD_QUARTILE
        ) {
            episodeData.setQuartile(
                episodeId,
                EpisodeStatusStore.EpisodeQuartile.THIRD_QUARTILE
            )
            AccountStore.trackThirdQuartile(context, episodeNumber, episodeName, podcastName)
        }
    }

    /**
     * One shared instance is kept because unsubscribe removes the callback that was passed to
     * subscribe for that parent id.
     */
    private val childrenCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(
            parentId: String,
            children: List<MediaBrowserCompat.MediaItem>
        ) {
            handleChildrenLoaded(parentId, children)
        }
    }

    private fun getPlayableId(mediaItem: MediaItemData?): String? {
        val podcastEpisodes = podcastEpisodes.value
        // Podcasts resolve to the first loaded episode's station id, streams to the item's own
        // station id, and every other type to null.
        return when (mediaItem?.mediaType) {
            MediaType.PODCAST, MediaType.FAVOURITE_PODCAST ->
                podcastEpisodes?.get(0)?.elementInfo?.stationId
            MediaType.STREAM, MediaType.FAVOURITE_STREAM ->
                mediaItem.elementInfo?.stationId
            else -> null
        }
    }

    /**
     * Builds a MediaItemData for each child and sorts it into the stream or podcast list; a parent
     * equal to favorite_root/ turns every child into a favourite type.
     */
    private fun handleChildrenLoaded(parent: String, children: List<MediaBrowserCompat.MediaItem>) {
        val streamsList = mutableListOf<MediaItemData>()
        val podcastsList = mutableListOf<MediaItemData>()
        val isFavoriteRoot = parent == "favorite_root/"
        children.forEach { child ->
            val description = child.description
            val extras = description.extras
            // Children without a media id are skipped.
            val id = description.mediaId ?: return@forEach
            val title = "${description.title}"
            val artist = "${description.subtitle}"
            val mediaType = resolveMediaType(
                extras?.getString("metadata_key_media_type"),
                isFavoriteRoot,
                child.isBrowsable
            )
            val source = "${description.mediaUri}"
            // Bundle.getLong returns 0 for a missing key, so duration is null only when extras
            // itself is null.
            val duration = extras?.getLong("metadata_key_duration")
            val region = "${description.description}"
            val iconBitmap = description.iconBitmap
            val iconUri = "${description.iconUri}"
            val stationId = extras?.getString("metadata_key_station_id")
            val section = extras?.getString("metadata_key_section")
            val epgId = extras?.getString("metadata_key_epg_id")
            val flow = extras?.getString("metadata_key_flow_id")
            val elementDescription = extras?.getString("metadata_key_element_description")
            val episodeNumber = extras?.getString("metadata_key_episode_number")
            var releaseDate: Date? = null
            var taxonomy: Taxonomy? = null
            var isDefaultFavorite: Boolean? = null
            var epgEntryList: MutableList<EPGEntry>? = null
            // Without extras, the release date, taxonomy, default-favourite flag and guide entries
            // all stay null.
            if (extras != null) {
                releaseDate = DateUtils.parseDate(
                    extras.getString("metadata_key_release_date")
                )
                val jsonString = extras.getString("metadata_key_element_taxonomy")
                // Gson returns null for a null string, so an absent taxonomy key gives a null
                // taxonomy.
                taxonomy = gson.fromJson(jsonString, Taxonomy::class.java)
                // toBoolean is true only for "true" in any letter case; a missing key leaves null.
                isDefaultFavorite = extras.getString("metadata_key_is_default_favorite")?.toBoolean()
                val jsonEpgEntryList = extras.getString("metadata_key_epg_list")
                epgEntryList = gson.fromJson(
                    jsonEpgEntryList,
                    EpgEntryListType().type
                )
            }
            val elementInfo = ElementInfo(
                iconUri,
                stationId,
                section,
                epgId,
                flow,
                elementDescription,
                episodeNumber,
                releaseDate,
                taxonomy,
                isDefaultFavorite,
                epgEntryList
            )
            val mediaItem = MediaItemData(
                id,
                title,
                artist,
                mediaType,
                source,
                duration,
                region,
                iconBitmap,
                elementInfo
            )
            // Under the favourite root, and for any browsable child, the item joins the stream
            // list whatever its type, so browsable PODCAST items land there too. Non-browsable
            // stream types join it as well, non-browsable podcast types go to podcasts, and
            // UNKNOWN children are dropped.
            if (child.isBrowsable || isFavoriteRoot) {
                streamsList.add(mediaItem)
            } else if (mediaItem.mediaType == MediaType.STREAM ||
                mediaItem.mediaType == MediaType.FAVOURITE_STREAM
            ) {
                streamsList.add(mediaItem)
            } else if (!child.isBrowsable && (
                    mediaItem.mediaType == MediaType.PODCAST ||
                        mediaItem.mediaType == MediaType.FAVOURITE_PODCAST
                    )
            ) {
                podcastsList.add(mediaItem)
            }
        }
        // Empty lists are not posted, so a load with no matching children keeps the previous list;
        // postValue lets this run off the main thread.
        if (streamsList.isNotEmpty()) streamItemsData.postValue(streamsList)
        if (podcastsList.isNotEmpty()) podcastEpisodesData.postValue(podcastsList)
    }

    /**
     * Under the favourite root the extras type is ignored: browsable gives FAVOURITE_PODCAST,
     * otherwise FAVOURITE_STREAM. Elsewhere browsable gives PODCAST, a missing or empty type gives
     * UNKNOWN, and any other string goes through valueOf.
     */
    private fun resolveMediaType(
        mediaType: String?,
        isFavoriteRoot: Boolean,
        isBrowsable: Boolean
    ): MediaType =
        if (isFavoriteRoot) {
            when (isBrowsable) {
                true -> MediaType.FAVOURITE_PODCAST
                else -> MediaType.FAVOURITE_STREAM
            }
        } else {
            when {
                isBrowsable -> MediaType.PODCAST
                mediaType.isNullOrEmpty() -> MediaType.UNKNOWN
                else -> MediaType.valueOf(mediaType)
            }
        }
}
