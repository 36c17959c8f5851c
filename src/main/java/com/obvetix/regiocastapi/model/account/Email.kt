/*
 * Carries one email address, serialized by Gson under the key email.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Email(
    @SerializedName("email")
    val email: String
)
