/*
 * Wraps one RadioApi behind an app-wide client whose base URL can change at runtime. The api is
 * first built from the stored base URL, or from the built-in default when none is stored. Each
 * load, save or send method hands its arguments and ResultHandler straight to the matching
 * RadioApi call, so results arrive only through that callback. reset swaps in a RadioApi for a new
 * URL and persists that URL. resetToDefault swaps back to the default URL and clears the stored
 * one, so a client built later starts from the same base URL.
 */
package com.obvetix.radiolikemee.data

import android.content.Context
import app.lib.api.RadioApi
import app.network.ResultHandler
import com.obvetix.radiolikemee.ads.VastUrlBuilder
import com.obvetix.radiolikemee.commons.UserAgent
import com.obvetix.radiolikemee.storage.BaseUrlStore
import com.obvetix.regiocastapi.model.Alarm
import com.obvetix.regiocastapi.model.AlarmBody
import com.obvetix.regiocastapi.model.AlarmContentType
import com.obvetix.regiocastapi.model.AlarmSounds
import com.obvetix.regiocastapi.model.Narrators
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.EPG
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.NewsLetterData
import com.obvetix.regiocastapi.model.PodcastDetails
import com.obvetix.regiocastapi.model.PodcastHome
import com.obvetix.regiocastapi.model.PodcastLibrary
import com.obvetix.regiocastapi.model.SleepAids
import com.obvetix.regiocastapi.model.StartPage
import com.obvetix.regiocastapi.model.vast.VastResponse
import com.obvetix.regiocastapi.model.wdw.WdwModel
import okhttp3.ResponseBody

class RadioClient private constructor(context: Context) {

    /**
     * This must be declared before api, because building api reads baseUrl, and the getter of
     * baseUrl reads prefs.
     */
    private val prefs = BaseUrlStore(context)
    /**
     * The base URL is captured once, at construction. Later changes in BaseUrlStore do not reach
     * this api until reset or resetToDefault replace it.
     */
    private var api: RadioApi = RadioApi(
        "2",
        context.cacheDir,
        baseUrl,
        userAgent = UserAgent.buildUserAgent(),
        apiKey = ""
    )

    /**
     * This is computed on every read and has no backing field, which is why the initialiser of api
     * above can use it. A stored URL wins; without one, the built-in default is used.
     */
    private val baseUrl: String
        get() = prefs.getBaseUrl()
            ?: "https://api.station.example/v13/"

    fun loadStartPage(packageId: String?, callback: ResultHandler<StartPage>) {
        api.getStartPage(packageId, callback)
    }

    fun loadPodcastLibrary(callback: ResultHandler<PodcastLibrary>) {
        api.getPodcastLibrary(callback)
    }

    fun loadSleepAids(callback: ResultHandler<SleepAids>) {
        api.getSleepAids(callback)
    }

    fun loadPodcastHome(callback: ResultHandler<PodcastHome>) {
        api.getPodcastHome(callback)
    }

    fun loadNewsLetterData(callback: ResultHandler<NewsLetterData>) {
        api.getNewsLetterData(callback)
    }

    fun loadMainConfig(callback: ResultHandler<MainConfig>) {
        api.getMainConfig(callback)
    }

    fun loadSeries(seriesId: String, callback: ResultHandler<PodcastDetails>) {
        api.getPodcastDetails(seriesId, callback)
    }

    fun loadEpg(epgId: String, stationId: String, callback: ResultHandler<EPG>) {
        api.getEpg(epgId, stationId, callback)
    }

    fun loadDisplayAds(packageId: String?, callback: ResultHandler<DisplayAds>) {
        api.getDisplayAds(packageId, callback)
    }

    fun saveAlarm(body: AlarmBody, callback: ResultHandler<Alarm>) {
        api.postAlarm(body, callback)
    }

    fun loadNarrators(callback: ResultHandler<Narrators>) = api.getNarrators(callback)

    fun loadAlarmSounds(callback: ResultHandler<AlarmSounds>) = api.getAlarmSounds(callback)

    fun loadAlarmContentTypes(callback: ResultHandler<AlarmContentType>) = api.getAlarmContentTypes(callback)

    fun loadVastAd(context: Context, vastUrl: String, callback: ResultHandler<VastResponse>) {
        // The given VAST URL goes through VastUrlBuilder together with the context, and only the
        // URL it returns is requested.
        val adUrl = VastUrlBuilder.buildVastRequestUrl(context, vastUrl)
        api.getVastResponse(adUrl, callback)
    }

    /**
     * Fires a VAST tracking or impression URL through the current api.
     */
    fun sendTracking(url: String?) {
        api.sendTracking(url)
    }

    fun sendRequest(model: WdwModel, callback: ResultHandler<ResponseBody>) {
        api.send(model, callback)
    }

    companion object {

        private var instance: RadioClient? = null

        @JvmStatic
        fun getInstance(context: Context): RadioClient {
            if (instance == null) {
                instance = RadioClient(context)
            }
            return instance!!
        }

        fun reset(context: Context, url: String) {
            // This replaces api on the live instance, so later calls through the client go to url.
            // The URL is then persisted, so a client built in a later process starts from it too.
            getInstance(context).api = RadioApi(
                "2",
                context.cacheDir,
                url,
                userAgent = UserAgent.buildUserAgent(),
                apiKey = ""
            )
            getInstance(context).prefs.saveBaseUrl(url)
        }

        fun resetToDefault(context: Context) {
            // The order matches reset: first the api moves to the built-in URL, then the stored
            // URL is cleared, so baseUrl also falls back to that default.
            getInstance(context).api = RadioApi(
                "2",
                context.cacheDir,
                "https://api.station.example/v13/",
                userAgent = UserAgent.buildUserAgent()
            )
            getInstance(context).prefs.clearBaseUrl()
        }
    }
}
