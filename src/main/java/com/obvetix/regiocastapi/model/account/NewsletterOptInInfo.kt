/*
 * Describes how the newsletter opt-in is offered, such as whether it is enabled or optional, its
 * label, type and visibility, as mapped from JSON by Gson.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class NewsletterOptInInfo(
    @SerializedName("enabled")
    var enabled: Boolean,
    @SerializedName("inclusion")
    var inclusion: List<Boolean>?,
    @SerializedName("label")
    var label: String?,
    @SerializedName("optional")
    var optional: Boolean,
    @SerializedName("visibility")
    var visibility: Visibility?,
    @SerializedName("type")
    var type: String?
)
