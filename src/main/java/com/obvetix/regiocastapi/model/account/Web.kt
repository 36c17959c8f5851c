/*
 * Uses the same keys as App, but both registration and profile are non-null Booleans.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Web(@SerializedName("registration") var registration: Boolean,
               @SerializedName("profile") var profile: Boolean)
