/*
 * Decides whether a display ad or an audio pre-roll may be shown, from server-supplied capping and
 * frequency limits plus locally counted events. saveConfig writes the limits to configStore, and
 * the increment methods bump counters in counterStore. The two shouldShow getters combine both
 * stores. Each counter grows by one per call, and no method here resets it.
 */
package com.obvetix.radiolikemee.ads

import android.content.Context
import app.network.RegiocastApi
import com.obvetix.radiolikemee.storage.ContextPreferenceStore
import com.obvetix.radiolikemee.storage.JsonPreferenceStore
import com.obvetix.regiocastapi.model.Config

private const val STORAGE_NAME = "app.sunshinelive.de.sunshinelive.ads-data"

class AdManager(context: Context) {
    private val counterStore: JsonPreferenceStore = JsonPreferenceStore(
        STORAGE_NAME, RegiocastApi.gson
    )
    private val configStore: ContextPreferenceStore = ContextPreferenceStore(
        context, STORAGE_NAME, RegiocastApi.gson
    )

    fun saveConfig(configs: List<Config>?) {
        // Only the first config is used. A null or empty list stores null for every limit.
        val config = configs?.firstOrNull()
        configStore.put("display_ad_capping", config?.displayAdCapping)
        configStore.put("display_ad_frequency", config?.displayAdFrequency)
        configStore.put("audio_pre_roll_capping", config?.audioPreRollCapping)
        configStore.put("audio_pre_roll_frequency", config?.audioPreRollFrequency)
    }

    fun incrementDisplayAdCounter() {
        // A missing counter counts as 0, so the first call stores 1.
        val counter = counterStore.get("display_ad_counter", Int::class.java) ?: 0
        counterStore.put("display_ad_counter", counter + 1)
    }

    fun incrementStreamStartCounter() {
        val counter = counterStore.get("stream_start_counter", Int::class.java) ?: 0
        counterStore.put("stream_start_counter", counter + 1)
    }

    val shouldShowDisplayAd: Boolean
        get() {
            val capping = configStore.get("display_ad_capping", Int::class.java) ?: 1
            val frequency = configStore.get("display_ad_frequency", Int::class.java)
            val counter = counterStore.get("display_ad_counter", Int::class.java) ?: 0
            val streamStartCounter = counterStore.get("stream_start_counter", Int::class.java)
                ?: 0
            // Example: with capping 1 and frequency 3, a counter of 1 and a stream count of 6 give
            // true, because 6 % 3 == 0. A stream count of 7 or a counter of 2 gives false. A null
            // or zero frequency yields false, and the short-circuiting && checks it before the
            // modulo, so no division by zero occurs.
            return counter <= capping && frequency != null && frequency != 0 && streamStartCounter % frequency == 0
        }

    val shouldShowAudioPreRoll: Boolean
        get() {
            val capping = configStore.get("audio_pre_roll_capping", Int::class.java) ?: 1
            val frequency = configStore.get("audio_pre_roll_frequency", Int::class.java)
            // Reads the audio ad counter, not the display counter, against the pre-roll limits;
            // the stream start counter is shared with the display check.
            val counter = counterStore.get("audio_ad_counter", Int::class.java) ?: 0
            val streamStartCounter = counterStore.get("stream_start_counter", Int::class.java)
                ?: 0
            return counter <= capping && frequency != null && frequency != 0 && streamStartCounter % frequency == 0
        }

    fun incrementAudioAdCounter() {
        val counter = counterStore.get("audio_ad_counter", Int::class.java) ?: 0
        counterStore.put("audio_ad_counter", counter + 1)
    }
}
