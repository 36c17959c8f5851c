/*
 * Describes one form field with its label, type, required flag, weight and tasks.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

/**
 * Because inclusion is typed List<Any>, Gson fills it with its default types, so JSON numbers
 * arrive as Double.
 */
data class Schema(
    @SerializedName("field")
    var field: String?,
    @SerializedName("inclusion")
    var inclusion: List<Any>?,
    @SerializedName("label")
    var label: String?,
    @SerializedName("required")
    var required: Boolean,
    @SerializedName("tasks")
    var tasks: TasksSchema?,
    @SerializedName("type")
    var type: String?,
    @SerializedName("weight")
    var weight: Int
)
