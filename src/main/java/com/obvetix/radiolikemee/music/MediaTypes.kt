/*
 * Builds a media catalogue of backend stations, favourites and podcast episodes, and always keeps
 * the two warning sounds at its end. Construction starts a load. refresh chains the start page
 * request into the podcast request, and both paths end in finish, which is posted to the main
 * thread. finish swaps the list, sets ready and releases the callbacks that whenReady queued.
 * Until the first load lands, iteration and search see only the warnings, and a failed reload
 * keeps the previous list.
 */
package com.obvetix.radiolikemee.music

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import app.network.ResultHandler
import app.sunshinelive.de.sunshinelive.R
import com.example.android.uamp.media.library.MusicSource
import com.obvetix.radiolikemee.ads.AdManager
import com.obvetix.radiolikemee.ads.VastUrlBuilder
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.regiocastapi.model.Config
import com.obvetix.regiocastapi.model.Element
import com.obvetix.regiocastapi.model.PodcastLibrary
import com.obvetix.regiocastapi.model.StartPage
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

/**
 * This app's [MusicSource]: the stations and services of the backend's start page, the user's
 * favourite stations again as FAVOURITE_STREAM, and the episodes of the podcast library.
 * [onChanged] runs on the main thread after each load.
 */
class MediaTypes(context: Context, private val onChanged: () -> Unit) : MusicSource {
    /**
     * Each item carries one of these names as a string under "metadata_key_media_type"; the
     * warnings use UNKNOWN.
     */
    enum class MediaType { STREAM, PODCAST, SERVICE, FAVOURITE_STREAM, FAVOURITE_PODCAST, UNKNOWN }

    private val context = context.applicationContext

    /** The wrong-way-driver warnings WdwPresenter plays by id: the app's own sounds, always there, in no browse section. */
    private val warnings = listOf(
        "media_id_wrong_direction_i" to R.raw.wrong_direction_i,
        "media_id_wrong_direction_else" to R.raw.wrong_direction_else
    ).map { (id, sound) ->
        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, "android.resource://${this.context.packageName}/$sound")
            .putString("metadata_key_media_type", MediaType.UNKNOWN.name)
            .build()
    }
    /**
     * finish posts here, so items, ready and the waiting queue change on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Replaced as a whole in finish and never changed in place, so a reader holds either the old
     * list or the new one.
     */
    @Volatile
    private var items = warnings
    /**
     * null while a load runs, true after a loaded start page, false after a failed one.
     */
    private var ready: Boolean? = null
    /**
     * Actions that whenReady received while ready was null; finish runs them and empties the
     * queue.
     */
    private val waiting = mutableListOf<(Boolean) -> Unit>()

    init {
        refresh()
    }

    override fun iterator() = items.iterator()

    override fun whenReady(performAction: (Boolean) -> Unit): Boolean {
        // With no outcome yet, the action is queued and false is returned; otherwise it runs at
        // once with the last outcome.
        val state = ready ?: run { waiting += performAction; return false }
        performAction(state)
        return true
    }

    /**
     * An empty query matches every item that has a title or album, since contains("") is true; the
     * warnings have neither, so they never match.
     */
    override fun search(query: String, extras: Bundle) = items.filter {
        listOf(MediaMetadataCompat.METADATA_KEY_TITLE, MediaMetadataCompat.METADATA_KEY_ALBUM)
            .any { key -> it.getString(key)?.contains(query, ignoreCase = true) == true }
    }

    /**
     * Loads the start page (its ad config goes to [AdManager]), then the podcast library; a failed
     * start page fails the source.
     */
    override fun refresh() {
        // Cleared first so whenReady calls made during the reload wait for this load's outcome.
        ready = null
        val client = RadioClient.getInstance(context)
        client.loadStartPage(UserPreferences.getInstance(context).regionId, handler({ page ->
            AdManager(context).saveConfig(page.config)
            val stations = stationsOf(page)
            // A failed podcast library still finishes with the stations, so ready becomes true.
            client.loadPodcastLibrary(handler({ finish(stations + podcastsOf(it)) }, { finish(stations) }))
        }, { finish(null) }))
    }

    private fun finish(loaded: List<MediaMetadataCompat>?) = main.post {
        if (loaded != null) items = loaded + warnings
        ready = loaded != null
        // Copied and cleared before the calls, so an action that queues again (say after calling
        // refresh) lands in the fresh list, not the one being walked.
        waiting.toList().also { waiting.clear() }.forEach { it(loaded != null) }
        onChanged()
    }

    /**
     * Both kinds of failure count the same, and the update headers are ignored.
     */
    private fun <T> handler(onLoaded: (T) -> Unit, onFailed: () -> Unit) = object : ResultHandler<T> {
        override fun onResult(result: T, updateInfo: UpdateInfoHeaders?) = onLoaded(result)
        override fun onServerError(code: Int, description: String) = onFailed()
        override fun onMessage(message: String?) = onFailed()
    }

    private fun stationsOf(page: StartPage): List<MediaMetadataCompat> {
        val favourites = UserPreferences.getInstance(context)
        // Only the first config feeds the VAST URL; with none it is null.
        val config = page.config.firstOrNull()
        // Keeps section order, and a favourite stream yields two items with one media id. E.g.
        // stream A (a favourite), service B and an element C of any other type give A as STREAM, A
        // as FAVOURITE_STREAM, then B.
        return page.sections.flatMap { section ->
            section.elements.flatMap { element ->
                val type = when (element.elementType) {
                    "stream" -> MediaType.STREAM
                    "service" -> MediaType.SERVICE
                    else -> return@flatMap emptyList()
                }
                val item = stationOf(element, section.name, config)
                listOfNotNull(item.withType(type), item.withType(MediaType.FAVOURITE_STREAM)
                    .takeIf { type == MediaType.STREAM && favourites.isFavourite(element.elementId) })
            }
        }
    }

    private fun stationOf(element: Element, album: String, config: Config?) = MediaMetadataCompat.Builder().apply {
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, element.elementId)
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, element.elementName)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, element.elementName)
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, element.mcStreamUrlHq)
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, element.elementImage?.selectForDensity(context))
        putString("metadata_key_station_id", element.elementId)
        putString("metadata_key_flow_id", element.mcFlowId)
        putString("metadata_key_epg_id", element.mcEpgId)
        putString("metadata_key_vast_url", VastUrlBuilder.buildVastBaseUrl(config, element))
        putString("metadata_key_show_iris_banner", element.showIrisBanner)
        putString("metadata_key_element_description", element.elementDescription)
        putString("metadata_key_is_default_favorite", false.toString())
        putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong())
    }

    /**
     * Copies the builder's current state into a new one, so the shared builder stays untyped for
     * the next copy.
     */
    private fun MediaMetadataCompat.Builder.withType(type: MediaType) =
        MediaMetadataCompat.Builder(build()).putString("metadata_key_media_type", type.name).build()

    /**
     * Null feeds give no episodes. The last argument is the library's title, or the feed's title
     * when the library has none.
     */
    private fun podcastsOf(library: PodcastLibrary) = library.feeds.orEmpty().flatMap { feed ->
        feed.episodes.map {
            MediaMetadataCompat.Builder().fillPodcastMetadata(context, it, feed, library.title ?: feed.title).build()
        }
    }
}
