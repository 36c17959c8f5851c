/*
 * Holds a code and a message from JSON; Gson leaves either null when absent.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class GenericError(
    @SerializedName("code")
    var code: String?,
    @SerializedName("message")
    var message: String?
)
