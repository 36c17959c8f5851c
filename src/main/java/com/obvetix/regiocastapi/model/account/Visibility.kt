/*
 * Pairs optional app and web flag sets read from JSON by Gson.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Visibility(@SerializedName("app") var app: App?,
                      @SerializedName("web") var web: Web?)
