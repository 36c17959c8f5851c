/*
 * Turns a flat music source into a browse hierarchy held in one map from a media id to its list of
 * children. During construction each item is routed by its media type string to a section created
 * on demand through getSection and createAlbum, which also lists each new section under the root
 * id. Podcast items go one level deeper, into a series list made by getOrCreateSeries and
 * createSeries, which adds the series entry to its section. The whole tree is built in init; get
 * then only reads the map to answer browse requests.
 */
package com.obvetix.radiolikemee.music

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import app.sunshinelive.de.sunshinelive.R
import com.example.android.uamp.media.library.AbstractBrowseTree
import com.example.android.uamp.media.library.MusicSource

/**
 * Builds a browsable tree from the items of a [MusicSource].
 *
 * Items are grouped into sections by their media type; the album field names the section or series.
 */
class MediaBrowseTree(context: Context, musicSource: MusicSource) : AbstractBrowseTree {
    /**
     * These key strings must match the ones written when items are built; fillPodcastMetadata
     * writes the same literals for the media type and the series image.
     */
    companion object {
        const val MEDIA_TYPE_KEY = "metadata_key_media_type"

        const val PODCAST_SERIES_IMAGE_KEY = "metadata_key_series_image"

        /**
         * The list under "/" holds one browsable entry per section, in the order the sections were
         * first created.
         */
        const val MEDIA_ROOT_ID = "/"

        /**
         * Stream and service ids are prefixes joined to the station name, so each station gets its
         * own section. The podcast and favourites ids are used as they are, so each of those forms
         * one shared section.
         */
        private const val MEDIA_STREAMS_ROOT_ID = "streams_root/"
        private const val MEDIA_PODCAST_ROOT_ID = "podcast_root"
        private const val MEDIA_AVAILABLE_SERVICES_ROOT_ID = "services_root/"
        private const val MEDIA_FAVORITES_ROOT_ID = "favorite_root/"
    }

    /** A ordered mapping of mediaId to a particular section of event media */
    private val mediaIdToSection = mutableMapOf<String, MutableList<MediaMetadataCompat>>()

    // Initialize the catalog of eventMedia.
    init {
        // A missing or unrecognised type string makes valueOf throw IllegalArgumentException and
        // aborts construction. Only items explicitly typed UNKNOWN are skipped.
        musicSource.forEach { event ->
            val eventMediaType = MediaTypes.MediaType.valueOf(event.getString(MEDIA_TYPE_KEY) ?: "")
            when (eventMediaType) {
                MediaTypes.MediaType.STREAM -> {
                    val stationId = event.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    // For example, album "Rock" gives the section id "streams_root/Rock" with the
                    // title "Rock".
                    getSection(context, MEDIA_STREAMS_ROOT_ID + stationId, stationId,
                                    R.drawable.player_icon_album_channels).add(event)
                }
                MediaTypes.MediaType.PODCAST -> {
                    // The section title falls back to the localized podcasts label when the item
                    // carries no section name.
                    val sectionId = event.getString("metadata_key_section")
                            ?: context.getString(R.string.player_text_album_podcasts)
                    // The key is always "podcast_root", so only the first podcast creates the
                    // section and its title wins. A later podcast with the section name "Sport"
                    // still lands in a section first titled "News".
                    getSection(context, MEDIA_PODCAST_ROOT_ID,
                                    sectionId, R.drawable.player_icon_album_podcasts)
                            .also {
                                val seriesId = event.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                                // The series id is the bare album title, so album "Daily" is
                                // stored under the key "Daily" and shows that same title.
                                getOrCreateSeries(
                                        it, seriesId, seriesId,
                                        event.getString(PODCAST_SERIES_IMAGE_KEY)).add(event)
                            }
                }
                MediaTypes.MediaType.SERVICE -> {
                    val stationId = event.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    getSection(context, MEDIA_AVAILABLE_SERVICES_ROOT_ID + stationId, stationId,
                                    R.drawable.player_icon_album_services).add(event)
                }
                MediaTypes.MediaType.FAVOURITE_STREAM -> {
                    val stationId = event.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    // All favourites share one section, whose title is the album of the first
                    // favourite seen.
                    getSection(context, MEDIA_FAVORITES_ROOT_ID, stationId,
                                    R.drawable.player_icon_album_favorites).add(event)
                }
                MediaTypes.MediaType.FAVOURITE_PODCAST -> {
                    val stationId = event.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                    val episodeId = event.getString("metadata_key_secondary_id")
                    getSection(context, MEDIA_FAVORITES_ROOT_ID, stationId,
                                    R.drawable.player_icon_album_favorites).also {
                                        // The "favorite_root/" prefix keeps the favourite series
                                        // apart from a plain podcast series with the same album.
                                        // For example, "Daily" becomes "favorite_root/Daily". The
                                        // series entry also records the episode id and the
                                        // FAVOURITE_PODCAST type.
                                        val seriesId = MEDIA_FAVORITES_ROOT_ID + event.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                                        val seriesTitle = event.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
                                        getOrCreateSeries(
                                                it, seriesId, seriesTitle,
                                                event.getString(PODCAST_SERIES_IMAGE_KEY), episodeId,
                                                MediaTypes.MediaType.FAVOURITE_PODCAST.toString()).add(event)
                                    }
                }
                MediaTypes.MediaType.UNKNOWN -> {}
            }
        }
    }

    /**
     * Returns the existing child list when the id is already known. Otherwise createAlbum stores a
     * new list under this same id, so a second call with the id returns that list and adds no
     * duplicate root entry.
     */
    private fun getSection(context: Context, sectionId: String, sectionTitle: String, icon: Int) =
            mediaIdToSection[sectionId] ?:
                createAlbum(
                        sectionId, sectionTitle,
                        Uri.parse("android.resource://${context.packageName}/$icon"))

    /**
     * The PODCAST branch leaves out the episode id and media type, so the series entry gets empty
     * strings for both.
     */
    private fun getOrCreateSeries(list: MutableList<MediaMetadataCompat>,
                                  seriesId: String, seriesTitle: String, seriesImage: String?,
                                  episodeUuid: String? = "",
                                  mediaType: String? = ""): MutableList<MediaMetadataCompat> =
            mediaIdToSection[seriesId] ?:
                createSeries(list, seriesId, seriesTitle,
                                seriesImage, episodeUuid, mediaType)

    /**
     * Returns null for ids never registered. A section or series id yields its children, and "/"
     * yields the sections.
     */
    override fun get(mediaId: String): List<MediaMetadataCompat>? = mediaIdToSection[mediaId]

    /**
     * Create a new "section" of media that represents all items of the same type.
     */
    private fun createAlbum(
        mediaId: String,
        title: String,
        iconUri: Uri
    ): MutableList<MediaMetadataCompat> {
        // The browsable flag tells clients that this entry opens into children and cannot be
        // played. Its art is the android.resource URI of the section icon.
        val section = MediaMetadataCompat.Builder().apply {
            putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUri.toString())
            putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE.toLong())
        }.build()
        // Adds the section to the root.
        mediaIdToSection.getOrPut(MEDIA_ROOT_ID) { mutableListOf() } += section
        // Inserts as (mediaId, section) in mapping.
        val sectionData = mutableListOf<MediaMetadataCompat>()
        mediaIdToSection[section.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)] = sectionData
        return sectionData
    }

    private fun createSeries(
            section: MutableList<MediaMetadataCompat>,
            seriesId: String,
            seriesName: String,
            seriesImage: String?,
            episodeUuid: String?,
            mediaType: String?
    ): MutableList<MediaMetadataCompat> {
        // A series entry is browsable and is always marked not downloaded, whatever the state of
        // its episodes.
        val seriesSection = MediaMetadataCompat.Builder().apply {
            putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, seriesId)
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, seriesName)
            putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, seriesImage)
            putString("metadata_key_secondary_id", episodeUuid)
            putString(MEDIA_TYPE_KEY, mediaType)
            putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
            putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE.toLong())
        }.build()
        // Inserts as (mediaId, section) in mapping.
        section += seriesSection
        val sectionData = mutableListOf<MediaMetadataCompat>()
        // Episodes that callers add to the returned list become what a browse on the series id
        // returns.
        mediaIdToSection[seriesSection.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)] = sectionData
        return sectionData
    }
}
