/*
 * Carries one extra task entry, with its label, type and requirement kept as JSON strings.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Other(
    @SerializedName("inclusion")
    var inclusion: List<Boolean>?,
    @SerializedName("label")
    var label: String?,
    @SerializedName("requirement")
    var requirement: String?,
    @SerializedName("type")
    var type: String?
)
