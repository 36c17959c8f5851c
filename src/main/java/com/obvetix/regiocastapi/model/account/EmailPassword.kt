/*
 * Pairs an email address with a password, serialized by Gson as JSON.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class EmailPassword(
    @SerializedName("email")
    val email: String,
    @SerializedName("password")
    val password: String
)
