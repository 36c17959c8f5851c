/*
 * Holds a newsletter prompt that Gson reads from JSON: a headline, a body, two button labels and
 * an image. Every field is nullable and defaults to null.
 */
package com.obvetix.regiocastapi.model

import com.google.gson.annotations.SerializedName

data class NewsLetterData(
    @SerializedName("body")
    val body: String? = null,

    @SerializedName("button_cancel")
    val buttonCancel: String? = null,

    @SerializedName("button_ok")
    val buttonOk: String? = null,

    @SerializedName("headline")
    val headline: String? = null,

    @SerializedName("image")
    val image: NewsLetterImage? = null
)
