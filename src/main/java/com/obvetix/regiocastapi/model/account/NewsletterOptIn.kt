/*
 * Holds the newsletter opt-in task as Gson reads it from JSON, with each property bound to the key
 * named in its annotation.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class NewsletterOptIn(
    @SerializedName("inclusion")
    var inclusion: List<Boolean>?,
    @SerializedName("label")
    var label: String?,
    @SerializedName("required")
    var required: Boolean,
    @SerializedName("type")
    var type: String?,
    @SerializedName("address")
    var address: String?,
    @SerializedName("status")
    var status: String?,
    @SerializedName("time")
    var time: String?
)
