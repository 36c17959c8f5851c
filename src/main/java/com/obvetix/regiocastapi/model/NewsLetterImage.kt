/*
 * Holds one image as URLs per screen density, mapped by Gson from JSON keys such as "ios_2x". url
 * takes the first non-null Android density from xxxhdpi down to ldpi, so it is null only when all
 * six Android fields are null.
 */
package com.obvetix.regiocastapi.model

import com.google.gson.annotations.SerializedName

/**
 * The three ios fields are kept, but url never reads them.
 */
data class NewsLetterImage(
    @SerializedName("hdpi")
    val hdpi: String? = null,

    @SerializedName("ios_1x")
    val ios1x: String? = null,

    @SerializedName("ios_2x")
    val ios2x: String? = null,

    @SerializedName("ios_3x")
    val ios3x: String? = null,

    @SerializedName("ldpi")
    val ldpi: String? = null,

    @SerializedName("mdpi")
    val mdpi: String? = null,

    @SerializedName("xhdpi")
    val xhdpi: String? = null,

    @SerializedName("xxhdpi")
    val xxhdpi: String? = null,

    @SerializedName("xxxhdpi")
    val xxxhdpi: String? = null
) {
    /** The largest Android image held (the loader fits it to the screen's width). */
    val url: String?
        get() = xxxhdpi ?: xxhdpi ?: xhdpi ?: hdpi ?: mdpi ?: ldpi
}
