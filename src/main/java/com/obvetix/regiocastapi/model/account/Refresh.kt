/*
 * Wraps a single refresh string under the JSON key refresh.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Refresh(
    @SerializedName("refresh")
    val refresh: String
)
