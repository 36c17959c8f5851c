/*
 * Keeps an alarm's stream id and service URL in a named preference store backed by the shared Gson
 * instance. save writes both values, and the getters read them back one at a time.
 */
package com.obvetix.radiolikemee.commons.alarm

import android.content.Context
import com.obvetix.radiolikemee.storage.ContextPreferenceStore
import app.network.RegiocastApi

class AlarmDataStore(context: Context) {

    private val store = ContextPreferenceStore(context, STORE_NAME, RegiocastApi.gson)

    /**
     * Both values use fixed keys, so each call replaces the pair stored before.
     */
    fun save(id: String, serviceUrl: String) {
        store.put(KEY_STREAM_ID, id)
        store.put(KEY_SERVICE_URL, serviceUrl)
    }

    /**
     * The result is nullable, so callers must handle a missing value.
     */
    fun getStreamId(): String? = store.get(KEY_STREAM_ID, String::class.java)

    fun getServiceUrl(): String? = store.get(KEY_SERVICE_URL, String::class.java)

    companion object {

        private const val STORE_NAME = "app.sunshinelive.de.sunshinelive.alarm-data"

        private const val KEY_STREAM_ID = "stream_id"
        private const val KEY_SERVICE_URL = "service_url"
    }
}
