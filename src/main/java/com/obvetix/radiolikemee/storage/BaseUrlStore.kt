/*
 * Keeps one string under KEY_BASE_URL in its own preferences file. Saving writes it, clearing
 * removes it, and getBaseUrl then returns null again.
 */
package com.obvetix.radiolikemee.storage

import android.content.Context

/**
 * The radio API base URL chosen in DebugActivity; null while the built-in default is used.
 */
class BaseUrlStore(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getBaseUrl(): String? = prefs.getString(KEY_BASE_URL, null)

    fun saveBaseUrl(url: String) {
        // apply writes to disk in the background, but getBaseUrl sees the new value at once.
        prefs.edit().putString(KEY_BASE_URL, url).apply()
    }

    fun clearBaseUrl() {
        prefs.edit().remove(KEY_BASE_URL).apply()
    }

    companion object {
        const val NAME = "app.sunshinelive.de.sunshinelive.base-url"
        const val KEY_BASE_URL = "base_url"
    }
}
