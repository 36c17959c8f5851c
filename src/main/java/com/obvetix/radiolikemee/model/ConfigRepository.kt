/*
 * A single instance is made when the companion loads, and getInstance ignores its context. The
 * config is stored as JSON text from the API's shared Gson, so reading it back needs that same
 * shape.
 */
package com.obvetix.radiolikemee.model

import android.content.Context
import app.network.RegiocastApi
import com.obvetix.radiolikemee.commons.AppPreferences
import com.obvetix.regiocastapi.model.MainConfig

/**
 * Keeps the downloaded main config in AppPreferences.
 */
class ConfigRepository private constructor() {

    fun saveMainConfig(context: Context, config: MainConfig) =
        AppPreferences.setMainConfig(context, RegiocastApi.gson.toJson(config))

    companion object {
        private val instance = ConfigRepository()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
