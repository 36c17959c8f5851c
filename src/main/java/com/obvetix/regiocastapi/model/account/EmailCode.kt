/*
 * Pairs a code with an email address for Gson JSON bodies.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class EmailCode(
    @SerializedName("code")
    val code: String,
    @SerializedName("email")
    val email: String
)
