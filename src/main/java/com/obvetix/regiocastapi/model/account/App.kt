/*
 * Gson maps JSON keys to two flags; only profile is declared nullable.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class App(@SerializedName("registration") var registration: Boolean,
               @SerializedName("profile") var profile: Boolean?)
