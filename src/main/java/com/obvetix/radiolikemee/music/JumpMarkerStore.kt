/*
 * Saves and reads one playback position per id in its own preference store, under the key
 * "marker-" plus the id.
 */
package com.obvetix.radiolikemee.music

import android.content.Context
import app.network.RegiocastApi
import com.obvetix.radiolikemee.storage.ContextPreferenceStore

class JumpMarkerStore(context: Context) {

    private val store = ContextPreferenceStore(
        context,
        "app.sunshinelive.de.sunshinelive.jump-markers",
        RegiocastApi.gson
    )

    fun getMarker(id: String): Long? {
        return store.get(markerKey(id), java.lang.Long.TYPE)
    }

    fun setMarker(id: String, pos: Long) {
        store.put(markerKey(id), pos)
    }

    private fun markerKey(id: String) = "marker-" + id
}
