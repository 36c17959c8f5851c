/*
 * Tells whether a media-type name is a podcast or favourite podcast, answering false for null or
 * blank input.
 */
package com.obvetix.radiolikemee.music.actions

import com.obvetix.radiolikemee.music.MediaTypes.MediaType

fun isPodcast(mediaType: String?): Boolean {
    if (mediaType == null || mediaType.isBlank())
        return false

    val type = MediaType.valueOf(mediaType)

    return type == MediaType.PODCAST || type == MediaType.FAVOURITE_PODCAST
}
