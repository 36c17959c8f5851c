/*
 * Gathers a token plus nullable ad id, name, gender, birthday, street, zip, city and email,
 * serialized by Gson under short keys such as fname and bday.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

/**
 * Only token has a default and is a var, so it can be set after construction.
 */
data class WebViewUserData(
    @SerializedName("token")
    var token: String? = null,

    // nullables
    @SerializedName("adid")
    val adId: String?,
    @SerializedName("fname")
    val fname: String?,
    @SerializedName("lname")
    val lname: String?,
    @SerializedName("gender")
    val gender: String?,
    @SerializedName("bday")
    val bday: String?,
    @SerializedName("street")
    val street: String?,
    @SerializedName("zip")
    val zip: String?,
    @SerializedName("city")
    val city: String?,
    @SerializedName("email")
    val email: String?
)
