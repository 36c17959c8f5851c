/*
 * Holds one podcast's detail response, mapped by Gson. It carries a title, description, image,
 * type and list of episodes, plus extra data that reuses PodcastLibrary's nested types.
 */
package com.obvetix.regiocastapi.model

import com.google.gson.annotations.SerializedName

/**
 * This is a plain class rather than a data class, so it has no generated equals or copy; count is
 * 0 unless a value is given.
 */
class PodcastDetails(
    @SerializedName("count")
    val count: Int = 0,

    @SerializedName("image")
    val image: Image? = null,

    @SerializedName("uuid")
    val uuid: String? = null,

    @SerializedName("miscellaneous")
    val miscellaneous: PodcastLibrary.Miscellaneous? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("episodes")
    val episodes: List<PodcastLibrary.Episode>? = null
)
