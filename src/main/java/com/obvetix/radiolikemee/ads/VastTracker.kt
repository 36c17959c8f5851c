/*
 * Sends VAST ad tracking pings: each URL is logged through TrackingLogger and then passed to
 * RadioClient.sendTracking. startTracking groups the tracking events by name and sends impressions
 * and start events at once. It then runs a one-second Timer that fires the quartile and complete
 * events as the ad's duration passes. Each instance holds one timer, and every startTracking call
 * cancels the previous timer before scheduling a new one.
 */
package com.obvetix.radiolikemee.ads

import android.content.Context
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.o.TrackingLogger
import com.obvetix.regiocastapi.model.vast.VastResponse
import java.util.Timer
import java.util.TimerTask

class VastTracker {
    companion object {
        @JvmStatic
        fun trackBanner(context: Context, bannerInfo: BannerInfo) {
            // A null endpoint list sends nothing.
            bannerInfo.targetEndpoints?.forEach { url ->
                TrackingLogger.logVastTracking(
                    context, "VastTracking", "AdCompanionBanner - >url:$url"
                )
                // Every companion endpoint is logged first and then handed to sendTracking, one
                // call per URL.
                RadioClient.getInstance(context).sendTracking(url)
            }
        }
    }

    /**
     * Timer for the ad currently being tracked; startTracking replaces it on each call.
     */
    private var timer: Timer? = null

    private fun trackStart(
        context: Context,
        events: List<VastResponse.VastTrackingEvent>?,
        impressions: List<VastResponse.VastImpression>?
    ) {
        // Impressions go before start events, both on the caller's thread before any timer is
        // scheduled.
        sendUrls(context, impressions, "AdStart")
        sendUrls(context, events, "AdStart")
    }

    private fun trackFirstQuartile(
        context: Context,
        events: List<VastResponse.VastTrackingEvent>
    ) {
        sendUrls(context, events, "AdFirstQuartile")
    }

    private fun trackMidpoint(
        context: Context,
        events: List<VastResponse.VastTrackingEvent>
    ) {
        sendUrls(context, events, "AdMidpoint")
    }

    private fun trackThirdQuartile(
        context: Context,
        events: List<VastResponse.VastTrackingEvent>
    ) {
        sendUrls(context, events, "AdThirdQuartile")
    }

    private fun trackComplete(
        context: Context,
        events: List<VastResponse.VastTrackingEvent>
    ) {
        sendUrls(context, events, "AdComplete")
    }

    fun startTracking(
        context: Context,
        events: List<VastResponse.VastTrackingEvent>?,
        impressions: List<VastResponse.VastImpression>?,
        durationSeconds: Long?
    ) {
        // With no duration nothing is sent, not even impressions.
        durationSeconds ?: return

        val durationMilis = durationSeconds * 1000
        stopTimer()

        // Integer division: a 30 s ad gives 30000 ms, so quartiles fall at 7500, 15000 and 22500
        // ms.
        val firstQuartileDuration = durationMilis / 4

        val firstQuartileTime = firstQuartileDuration
        val midpointTime = firstQuartileDuration * 2
        val thirdQuartileTime = firstQuartileDuration * 3
        var firstQuartileSent = false
        var midpointSent = false
        var thirdQuartileSent = false
        // Starts one step below zero because the first run comes at delay 0 and adds 1000, so tick
        // k sees k*1000 ms. In the 30 s example the quartiles fire at 8000, 15000 and 23000 and
        // complete fires at 30000.
        var timeSinceStart: Long = -1000

        val startVast = mutableListOf<VastResponse.VastTrackingEvent>()
        val firstQuartileVast = mutableListOf<VastResponse.VastTrackingEvent>()
        val midpointVast = mutableListOf<VastResponse.VastTrackingEvent>()
        val thirdQuartileVast = mutableListOf<VastResponse.VastTrackingEvent>()
        val completeVast = mutableListOf<VastResponse.VastTrackingEvent>()

        // Names must match exactly; events with any other name are dropped and never sent.
        events?.forEach {
            when (it.event) {
                "start" -> startVast.add(it)
                "firstQuartile" -> firstQuartileVast.add(it)
                "midpoint" -> midpointVast.add(it)
                "thirdQuartile" -> thirdQuartileVast.add(it)
                "complete" -> completeVast.add(it)
            }
        }

        trackStart(context, startVast, impressions)

        // Ticks once per second and fires each quartile event once its playback time is reached
        timer = Timer(false).also {
            // Runs on the timer's own thread, and after scheduling only this thread reads and
            // writes the counter and flags.
            it.schedule(object : TimerTask() {
                override fun run() {
                    timeSinceStart += 1000
                    // Every quartile whose threshold has passed fires in this tick, in order, so a
                    // short ad sends all of them before complete.
                    if (!firstQuartileSent && timeSinceStart >= firstQuartileTime) {
                        trackFirstQuartile(context, firstQuartileVast).also {
                            firstQuartileSent = true
                        }
                    }

                    if (!midpointSent && timeSinceStart >= midpointTime) {
                        trackMidpoint(context, midpointVast).also {
                            midpointSent = true
                        }
                    }

                    if (!thirdQuartileSent && timeSinceStart >= thirdQuartileTime) {
                        trackThirdQuartile(context, thirdQuartileVast).also {
                            thirdQuartileSent = true
                        }
                    }

                    // Complete fires on the first tick at or past the full duration, and
                    // cancelling the timer stops any later tick from repeating it.
                    if (timeSinceStart >= durationMilis) {
                        trackComplete(context, completeVast)
                        it.cancel()
                    }
                }
            }, 0, 1000L)
        }
    }

    /**
     * purge removes cancelled tasks from the queue and cancel ends the timer; the field keeps the
     * stopped timer until startTracking assigns a new one.
     */
    private fun stopTimer() {
        timer?.let {
            it.purge()
            it.cancel()
        }
    }

    /**
     * Generic so one loop serves both events and impressions; items of any other type, or with a
     * null url, are skipped.
     */
    private fun <T> sendUrls(context: Context, list: List<T>?, name: String) {
        list?.forEach {
            val url = if (it is VastResponse.VastTrackingEvent) {
                it.url
            } else if (it is VastResponse.VastImpression) {
                it.url
            } else {
                null
            }

            url?.let {
                TrackingLogger.logVastTracking(context, "VastTracking", "$name - > url:$url")
                RadioClient.getInstance(context).sendTracking(it)
            }

        }
    }
}
