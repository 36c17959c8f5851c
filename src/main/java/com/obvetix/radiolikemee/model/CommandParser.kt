/*
 * Turns a deep-link Uri into a CommandNew: the last path segment picks the command type and the
 * "id" query parameter supplies the id, while label and autoStart pass through unchanged.
 */
package com.obvetix.radiolikemee.model

import android.net.Uri

object CommandParser {

    fun create(link: Uri, label: String?, autoStart: Boolean): CommandNew {
        val type = parseType(link.lastPathSegment)
        val id = link.getQueryParameter("id")

        return CommandNew(type, id, label, autoStart)
    }

    private fun parseType(value: String?): CommandNew.CommandType {
        // Unknown or missing segments fall back to HOME, so a path ending in "foo" gives HOME;
        // "aod" maps to AUDIO.
        return when(value) {
            "stream" -> CommandNew.CommandType.STREAM
            "podcast" -> CommandNew.CommandType.PODCAST
            "podcast-serie" -> CommandNew.CommandType.PODCAST_SERIE
            "podcast-episode" -> CommandNew.CommandType.PODCAST_EPISODE
            "alarm" -> CommandNew.CommandType.ALARM
            "aod" -> CommandNew.CommandType.AUDIO
            "web" -> CommandNew.CommandType.WEB
            "home" -> CommandNew.CommandType.HOME
            "messenger" -> CommandNew.CommandType.MESSENGER
            else -> CommandNew.CommandType.HOME
        }
    }
}
