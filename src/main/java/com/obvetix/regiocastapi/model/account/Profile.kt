/*
 * Holds a user's profile as Gson reads it. Every property is nullable, so a key missing from the
 * JSON leaves that property null.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

/**
 * The keys first_name, last_name and stream_favorites map to camel-case properties, and
 * stream_favorites becomes a map from string keys to string values.
 */
data class Profile(
    @SerializedName("address")
    var address: String?,
    @SerializedName("birthday")
    var birthday: String?,
    @SerializedName("city")
    var city: String?,
    @SerializedName("email")
    var email: String?,
    @SerializedName("first_name")
    var firstName: String?,
    @SerializedName("gender")
    var gender: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("last_name")
    var lastName: String?,
    @SerializedName("phone")
    var phone: String?,
    @SerializedName("tasks")
    var tasks: TasksProfile?,
    @SerializedName("zip")
    var zip: String?,
    @SerializedName("stream_favorites")
    var streamFavorites: Map<String, String>?
)
