/*
 * Swaps JsonPreferenceStore's in-memory map for a private SharedPreferences file, so values
 * outlive the process while get and put work the same.
 */
package com.obvetix.radiolikemee.storage

import android.content.Context
import com.google.gson.Gson

/**
 * A JsonPreferenceStore kept in the SharedPreferences file [name].
 */
class ContextPreferenceStore(context: Context, name: String, gson: Gson) : JsonPreferenceStore(name, gson) {

    private val prefs = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun read(key: String): String? = prefs.getString(key, null)

    override fun write(key: String, json: String?) {
        // A null JSON string removes the key, so a later read returns null.
        prefs.edit().apply { if (json == null) remove(key) else putString(key, json) }.apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
