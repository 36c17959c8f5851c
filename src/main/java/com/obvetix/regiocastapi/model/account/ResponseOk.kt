/*
 * Wraps the optional message text found under the JSON key message.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class ResponseOk(
    @SerializedName("message")
    var message: String?
)
