/*
 * Fills a metadata builder with everything the player and the browse tree need for one podcast
 * episode. Identity and titles come from the episode and its series, playback uses a local
 * download when one exists and the remote URL otherwise, and the type and flags are fixed. It
 * returns the same builder for chaining, so callers still call build().
 */
package com.obvetix.radiolikemee.music

import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService
import com.obvetix.regiocastapi.model.PodcastLibrary

fun MediaMetadataCompat.Builder.fillPodcastMetadata(context: Context,
                                                    episode: PodcastLibrary.Episode,
                                                    series: PodcastLibrary.Feed,
                                                    sectionTitle: String)
        : MediaMetadataCompat.Builder {
    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.uuid)
    // The secondary id holds the series uuid, while the media id is the episode's own uuid.
    putString("metadata_key_secondary_id", series.uuid)
    putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.title)
    putString(MediaMetadataCompat.METADATA_KEY_ARTIST, episode.title)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, episode.title)
    // The album is the series title, which MediaBrowseTree uses as both the series id and the
    // series title.
    putString(MediaMetadataCompat.METADATA_KEY_ALBUM, series.title)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, series.title)
    putString("metadata_key_series_image", series.image?.selectForDensity(context))
    // MediaBrowseTree reads this value as the podcast section title.
    putString("metadata_key_section", sectionTitle)

    // Prefer a downloaded copy of the episode over the remote URL.
    val downloadedEpisode = DownloadService.findDownloadFile(episode.uuid, context)
    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
            (downloadedEpisode?.toURI()?.toString() ?: episode.url)?.replace("http://", "https://") ?: "")
    val selectedImage = episode.image?.selectForDensity(context)
    putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, selectedImage)
    // To make things easier for *displaying* these, set the display IMAGE_URI too.
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, selectedImage)
    val trackNumber = episode.number

    putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, trackNumber.toLong())
    // The track count is the number of episodes in the series' list.
    putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, series.episodes.size.toLong())
    putLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong())

    // The download status follows the same file lookup that chose the playback URI.
    putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS,
            if (downloadedEpisode != null) MediaDescriptionCompat.STATUS_DOWNLOADED else MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)

    // This type routes the item into the podcast section when the browse tree is built.
    putString("metadata_key_media_type", MediaTypes.MediaType.PODCAST.toString())

    putLong("metadata_key_duration", episode.duration.toLong())

    putString("metadata_key_station_id", series.uuid)
    putString("metadata_key_episode_number", trackNumber.toString())
    putString("metadata_key_episode_count", series.episodes.size.toString())
    putString("metadata_key_is_default_favorite", false.toString())
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, "")
    putString("metadata_key_element_description", "--Missing--")
    putString("metadata_key_release_date", "--Missing--")

    // The taxonomy is stored only when both miscellaneous and its iab part are present, serialized
    // to JSON with the shared gson.
    series.miscellaneous?.let { miscellaneous ->
        miscellaneous.iab?.let {
            putString("metadata_key_element_taxonomy", gson.toJson(it))
        }
    }
    return this
}
