/*
 * Persists per-episode playback state in one preference store, keying each value by a fixed prefix
 * plus the episode id. Listen status and quartile are saved as their constant names and parsed
 * back by fromValue, so renaming a constant orphans stored values; the heard and heard-enabled
 * flags are saved as booleans.
 */
package com.obvetix.radiolikemee.music

import android.content.Context
import app.network.RegiocastApi
import com.obvetix.radiolikemee.storage.ContextPreferenceStore

class EpisodeStatusStore(context: Context) {

    private val store = ContextPreferenceStore(
        context,
        "app.sunshinelive.de.sunshinelive.episode-data",
        RegiocastApi.gson
    )

    fun setListenStatus(id: String, status: ListenStatus) {
        store.put(listenedKey(id), status.getValue())
    }

    fun setHeard(id: String, value: Boolean) {
        store.put(heardKey(id), value)
    }

    fun setQuartile(id: String, status: EpisodeQuartile) {
        store.put(quartileKey(id), status.getValue())
    }

    fun getListenStatus(id: String): ListenStatus {
        val item = store
            .get(listenedKey(id), String::class.java)
        // A missing or unrecognised value reads as NOT_LISTENED, whereas getQuartile returns null
        // in that case.
        return ListenStatus.fromValue(item) ?: ListenStatus.NOT_LISTENED
    }

    fun getQuartile(id: String): EpisodeQuartile? {
        val item = store.get(quartileKey(id), String::class.java)
        return EpisodeQuartile.fromValue(item)
    }

    fun getHeard(id: String) = store
        .get(heardKey(id), java.lang.Boolean.TYPE)

    fun setHeardEnabled(id: String, value: Boolean) {
        store.put(heardEnabledKey(id), value)
    }

    fun isHeardEnabled(id: String) = store
        .get(heardEnabledKey(id), java.lang.Boolean.TYPE)

    private fun heardKey(id: String) = "episode-heard-" + id

    /**
     * Unlike the other keys there is no dash before the id, so id 7 gives
     * "episode-heard-enabled7"; changing the format would lose saved flags.
     */
    private fun heardEnabledKey(id: String) = "episode-heard-enabled" + id

    private fun listenedKey(id: String) = "episode-listened-$id"

    private fun quartileKey(id: String) = "episode-quartile-$id"

    /**
     * Lets each enum supply the string written to the store; every constant here returns its own
     * name.
     */
    interface StoredValue {
        fun getValue(): String
    }

    enum class ListenStatus : StoredValue {
        NOT_LISTENED { override fun getValue() = toString() },
        SEMI_LISTENED{ override fun getValue() = toString() },
        FULL_LISTENED { override fun getValue() = toString() };

        companion object {
            /**
             * Matches the exact constant name: "SEMI_LISTENED" gives SEMI_LISTENED, while null or
             * "semi_listened" gives null.
             */
            fun fromValue(value: String?) = when (value) {
                NOT_LISTENED.getValue() -> NOT_LISTENED
                SEMI_LISTENED.getValue() -> SEMI_LISTENED
                FULL_LISTENED.getValue() -> FULL_LISTENED
                else -> null
            }
        }

    }

    enum class EpisodeQuartile : StoredValue {
        FIRST_QUARTILE { override fun getValue() = toString() },
        SECOND_QUARTILE{ override fun getValue() = toString() },
        THIRD_QUARTILE { override fun getValue() = toString() },
        FOURTH_QUARTILE { override fun getValue() = toString() };

        companion object {
            fun fromValue(value: String?) = when (value) {
                FIRST_QUARTILE.getValue() -> FIRST_QUARTILE
                SECOND_QUARTILE.getValue() -> SECOND_QUARTILE
                THIRD_QUARTILE.getValue() -> THIRD_QUARTILE
                FOURTH_QUARTILE.getValue() -> FOURTH_QUARTILE
                else -> null
            }
        }
    }
}
