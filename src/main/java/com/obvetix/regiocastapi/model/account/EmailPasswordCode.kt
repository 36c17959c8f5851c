/*
 * Bundles code, email and password into one Gson-serialized JSON object; none is nullable.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class EmailPasswordCode(
    @SerializedName("code")
    val code: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("password")
    val password: String
)
