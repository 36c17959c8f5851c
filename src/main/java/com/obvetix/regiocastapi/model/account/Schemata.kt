/*
 * Describes a form field like Schema but without tasks, and its weight is nullable, so a missing
 * weight stays null.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Schemata(
    @SerializedName("field")
    var field: String?,
    @SerializedName("inclusion")
    var inclusion: List<Any>?,
    @SerializedName("label")
    var label: String?,
    @SerializedName("required")
    var required: Boolean,
    @SerializedName("type")
    var type: String?,
    @SerializedName("weight")
    var weight: Int?
)
