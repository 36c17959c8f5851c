/*
 * Shows a splash ad during startup when one is configured for the user's region. Display ads are
 * loaded for the stored region id. The first entry of type splash that is marked to show and has a
 * non-blank URL goes to onDisplayAds, and onFinished follows five seconds later on the main
 * thread. With no such entry, or on any load failure, onFinished is called at once.
 */
package com.obvetix.radiolikemee.ui.intro.startup

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.network.ResultHandler
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.DisplayAdsEntry
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

class SplashAds(
    private val context: Context,
    private val onDisplayAds: (DisplayAdsEntry) -> Unit,
    private val onFinished: () -> Unit,
    private val tag: String
) {
    private var stopped = false

    companion object {
        /**
         * Shared by all instances, so stop clears callbacks posted by any SplashAds.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    fun start() {
        loadAds()
    }

    fun finishIfStopped() {
        if (stopped) {
            notifyFinished()
        }
    }

    /**
     * Cancels the pending five-second finish and marks the check stopped, so the caller can end it
     * later with finishIfStopped.
     */
    fun stop() {
        stopped = true
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun loadAds() {
        val regionId = UserPreferences.getInstance(context).regionId
        RadioClient.getInstance(context).loadDisplayAds(
            regionId,
            object : ResultHandler<DisplayAds> {
                override fun onResult(data: DisplayAds, headers: UpdateInfoHeaders?) {
                    showSplashAd(data.result?.result)
                }

                override fun onServerError(code: Int, message: String) {
                    notifyFinished()
                }

                override fun onMessage(message: String?) {
                    notifyFinished()
                }
            }
        )
    }

    private fun notifyFinished() {
        onFinished()
    }

    private fun showSplashAd(entries: List<DisplayAdsEntry>?) {
        val splashAd = entries
            ?.firstOrNull { it.type == "splash" && it.show && it.url.isNotBlank() }
        if (splashAd != null) {
            onDisplayAds(splashAd)
            // The splash ad stays for five seconds before the check finishes
            mainHandler.postDelayed({
                notifyFinished()
            }, 5000)
        } else {
            notifyFinished()
        }
    }
}
