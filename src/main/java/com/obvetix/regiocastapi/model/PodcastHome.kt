/*
 * Models a podcast home page that Gson reads from JSON: the page has an optional highlight and a
 * list of sections, and each section holds elements. Highlight and Elements both carry a
 * PodcastLibrary.Feed, so feed data shares the library's model.
 */
package com.obvetix.regiocastapi.model

import com.google.gson.annotations.SerializedName

data class PodcastHome(
    @SerializedName("type")
    val type: String? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("path")
    val path: String? = null,

    @SerializedName("highlight")
    val highlight: Highlight? = null,

    @SerializedName("sections")
    val sections: List<Sections?>? = null
) {
    /**
     * One section of the page; the sections list that holds it may itself contain null entries,
     * and view_mode keeps the JSON key as its property name.
     */
    data class Sections(
        @SerializedName("id")
        val id: String? = null,

        @SerializedName("type")
        val type: String? = null,

        @SerializedName("title")
        val title: String? = null,

        @SerializedName("elements")
        val elements: List<Elements>? = null,

        @SerializedName("view_mode")
        val view_mode: String? = null
    )

    /**
     * The single featured item, with a flag and a description alongside its feed.
     */
    data class Highlight(
        @SerializedName("id")
        val id: String? = null,

        @SerializedName("type")
        val type: String? = null,

        @SerializedName("flag")
        val flag: String? = null,

        @SerializedName("description")
        val description: String? = null,

        @SerializedName("feed")
        val feed: PodcastLibrary.Feed? = null
    )

    /**
     * One entry inside a section; its feed may be null.
     */
    data class Elements(
        @SerializedName("id")
        val id: String? = null,

        @SerializedName("type")
        val type: String? = null,

        @SerializedName("feed")
        val feed: PodcastLibrary.Feed? = null
    )
}
