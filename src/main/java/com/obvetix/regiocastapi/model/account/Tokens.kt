/*
 * Holds an integer expires with nullable id and refresh strings mapped from JSON by Gson.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Tokens(@SerializedName("expires") var expires: Int,
                  @SerializedName("id") var id: String?,
                  @SerializedName("refresh") var refresh: String?)
