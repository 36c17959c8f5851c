/*
 * Converts API sleep aids and playback media items into SleepData, building both through the same
 * ten-argument constructor by position. For media items a type string ("stream", "episode" or
 * "static") is derived first, and it decides what fills the second slot, the one that mapSleep
 * fills with the sleep aid's id.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import com.obvetix.radiolikemee.commons.extensions.getImageUrl
import com.obvetix.radiolikemee.music.MediaTypes.MediaType
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.regiocastapi.model.SleepAid

/**
 * Keeps the input order; an empty list gives an empty list. The density is used only to pick each
 * entry's image URL.
 */
fun List<SleepAid>.toSleepDataList(density: Float): List<SleepData> {
    val sleepData = mutableListOf<SleepData>()
    for (sleepAidEntry in this)
        sleepData.add(mapSleep(sleepAidEntry, density))
    return sleepData
}

fun MediaItemData.toSleepData(): SleepData {
    val type = typeTransform(mediaType)
    val image = elementInfo?.coverUrl
    // A null duration becomes an empty string; otherwise its string form is used, so 120 becomes
    // "120".
    val duration = (this.duration ?: "").toString()
    val typeField = transformFieldByType(type, this)
    // mediaTitle fills both slots that mapSleep fills with rcElementName and title.
    return SleepData(
        duration,
        typeField,
        mediaId,
        image,
        elementInfo?.stationId,
        mediaTitle,
        mediaTitle,
        type,
        mediaArtist,
        mediaUri
    )
}

private fun mapSleep(sleepAid: SleepAid, density: Float): SleepData {
    return SleepData(
        sleepAid.duration,
        sleepAid.id,
        sleepAid.rcElementId,
        sleepAid.getImageUrl(density),
        sleepAid.rcElementIrisStationId,
        sleepAid.rcElementName,
        sleepAid.title,
        sleepAid.type,
        sleepAid.uid,
        sleepAid.url
    )
}

// Episodes are identified by their media id, streams by the flow id of their element
private fun transformFieldByType(type: String, mediaItemData: MediaItemData): String? =
    when (type) {
        "episode" -> mediaItemData.mediaId
        "stream" -> mediaItemData.elementInfo?.flowId
        "static" -> null
        else -> null
    }

/**
 * Favourite variants map the same way as the plain ones. Any other media type becomes "static", so
 * transformFieldByType returns null for it.
 */
private fun typeTransform(mediaType: MediaType): String =
    when (mediaType) {
        MediaType.STREAM, MediaType.FAVOURITE_STREAM -> "stream"
        MediaType.PODCAST, MediaType.FAVOURITE_PODCAST -> "episode"
        else -> "static"
    }
