/*
 * Each read parses the whole stored list with RegiocastApi's Gson, and each write replaces it.
 */
package com.obvetix.radiolikemee.storage

import android.content.Context
import app.network.RegiocastApi
import com.google.gson.reflect.TypeToken
import com.obvetix.regiocastapi.model.Config

/**
 * The start page's ad and analytics config, kept as a JSON list.
 */
class ConfigPreferences(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(
        "app.sunshinelive.de.sunshinelive.config", Context.MODE_PRIVATE
    )

    /**
     * Before anything is written, the default "[]" gives an empty list. Changing an element of a
     * returned list isn't saved until the list is set again.
     */
    var configs: List<Config>
        get() = RegiocastApi.gson.fromJson(
            prefs.getString(KEY_CONFIGS, "[]"), object : TypeToken<List<Config>>() {}.type
        )
        set(value) = prefs.edit().putString(KEY_CONFIGS, RegiocastApi.gson.toJson(value)).apply()

    private companion object {
        const val KEY_CONFIGS = "configs"
    }
}
