/*
 * Wraps the radio backend's HTTP endpoints in callback methods. Every call goes through one OkHttp
 * client that sets the User-Agent header, runs ConfigInterceptor and shares a 10 MiB disk cache.
 * Retrofit decodes JSON with the shared Gson, and a second service decodes VAST as XML. Each
 * public method only enqueues a call and wraps the handler in Handled, which routes the outcome to
 * onResult, onServerError or onMessage; nothing blocks or returns data directly.
 */
package app.lib.api

import app.network.ApiDateFormats
import app.network.ConfigInterceptor
import app.network.RegiocastApi
import app.network.ResultHandler
import com.google.gson.Gson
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
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
import com.obvetix.regiocastapi.model.vast.VastResponse
import com.obvetix.regiocastapi.model.wdw.WdwModel
import com.obvetix.regiocastapi.service.ConfigService
import com.obvetix.regiocastapi.service.VASTService
import com.obvetix.regiocastapi.service.WdwService
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The radio backend: config and every endpoint the config names, on one OkHttp client with the
 * user agent and ConfigInterceptor. Results go to a ResultHandler on the main thread.
 */
class RadioApi(
    private val radioId: String,
    cacheDir: File,
    private val baseUrl: String,
    userAgent: String,
    private val apiKey: String = ""
) {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes in the radio-api subfolder; the same Cache object goes
     * to ConfigInterceptor and to the client.
     */
    private val cache = Cache(File(cacheDir, "radio-api"), 10L * 1024 * 1024)

    /**
     * Interceptors run in the order they are added, so the request ConfigInterceptor sees already
     * carries the User-Agent; header() replaces any earlier value instead of adding a second one.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
        }
        .addInterceptor(ConfigInterceptor(baseUrl, radioId, gson, cache))
        .cache(cache)
        .build()

    /**
     * Every Callback method, and so every ResultHandler call, runs on the executor
     * app.network.mainThread rather than on an OkHttp thread.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .callbackExecutor(app.network.mainThread)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    private val service = retrofit.create(ConfigService::class.java)
    private val wdwService = retrofit.create(WdwService::class.java)
    /**
     * Copies the Retrofit setup (client, base URL, executor), clears its JSON converter and adds a
     * non-strict Simple XML converter, because VAST answers are XML; non-strict parsing ignores
     * elements the model does not declare.
     */
    private val vastService = retrofit.newBuilder()
        .also { it.converterFactories().clear() }
        .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
        .build()
        .create(VASTService::class.java)

    /**
     * Only this call passes radioId; the endpoints below receive no radio id from this class.
     */
    fun getMainConfig(handler: ResultHandler<MainConfig>) = service.getConfig(radioId).enqueue(Handled(handler))

    /**
     * A null postal code is passed on as the empty string.
     */
    fun getStartPage(postalCode: String?, handler: ResultHandler<StartPage>) =
        service.getStartPage(postalCode.orEmpty()).enqueue(Handled(handler))

    fun getDisplayAds(postalCode: String?, handler: ResultHandler<DisplayAds>) =
        service.getDisplayAds(postalCode.orEmpty()).enqueue(Handled(handler))

    fun getPodcastHome(handler: ResultHandler<PodcastHome>) = service.getPodcastHome().enqueue(Handled(handler))

    fun getPodcastLibrary(handler: ResultHandler<PodcastLibrary>) =
        service.getPodcastLibrary().enqueue(Handled(handler))

    fun getPodcastDetails(seriesId: String, handler: ResultHandler<PodcastDetails>) =
        service.getPodcastSeries(seriesId).enqueue(Handled(handler))

    fun getSleepAids(handler: ResultHandler<SleepAids>) = service.getSleepAids().enqueue(Handled(handler))

    fun getNewsLetterData(handler: ResultHandler<NewsLetterData>) =
        service.getNewsLetterData().enqueue(Handled(handler))

    fun postAlarm(body: AlarmBody, handler: ResultHandler<Alarm>) = service.setAlarm(body).enqueue(Handled(handler))

    fun getNarrators(handler: ResultHandler<Narrators>) = service.getNarrators().enqueue(Handled(handler))

    fun getAlarmSounds(handler: ResultHandler<AlarmSounds>) = service.getAlarmSounds().enqueue(Handled(handler))

    fun getAlarmContentTypes(handler: ResultHandler<AlarmContentType>) =
        service.getAlarmContentTypes().enqueue(Handled(handler))

    /**
     * The programme of the station from now to an hour ahead, songs included: the first entry is
     * the one on air.
     */
    fun getEpg(epgId: String, stationId: String, handler: ResultHandler<EPG>) {
        // Both bounds come from one timestamp, so the window is exactly EPG_WINDOW (3,600,000 ms)
        // wide.
        val now = System.currentTimeMillis()
        // A fresh SimpleDateFormat per call, since instances are not thread-safe; it uses the
        // default time zone and writes its offset, e.g. 10:00:00+01:00 to 11:00:00+01:00.
        val format = ApiDateFormats.dateParser()
        service.getEPG(
            epgId, stationId,
            format.format(Date(now)), format.format(Date(now + EPG_WINDOW)), true
        ).enqueue(Handled(handler))
    }

    fun getVastResponse(url: String, handler: ResultHandler<VastResponse>) =
        vastService.getVAST(url).enqueue(Handled(handler))

    /**
     * Fires a VAST tracking or impression URL; the answer is dropped.
     */
    fun sendTracking(url: String?) {
        // A null URL sends no request.
        url ?: return
        // Closing the body releases the connection; failures are ignored because no caller waits
        // for the result.
        vastService.setTracking(url).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                response.body()?.close()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
        })
    }

    /**
     * Uploads wrong-way-driver observations to the "wdw" path of the base URL.
     */
    fun send(model: WdwModel, handler: ResultHandler<ResponseBody>) =
        wdwService.sendData(baseUrl + WDW_PATH, apiKey, model).enqueue(Handled(handler))

    /**
     * Maps a Retrofit response onto ResultHandler: only a 2xx with a non-null body reaches
     * onResult, together with headers parsed by UpdateInfoHeaders. Every other response, including
     * a 2xx with an empty body, reaches onServerError.
     */
    private class Handled<T>(private val handler: ResultHandler<T>) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                handler.onResult(body, UpdateInfoHeaders.fromHeaders(response.headers()))
            } else {
                // string() reads the whole error body and closes it; a successful response has no
                // error body, so for example a 204 reports code 204 with the status message.
                handler.onServerError(response.code(), response.errorBody()?.string() ?: response.message())
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // The message may be null for exceptions created without one; it is passed on
            // unchanged.
            handler.onMessage(t.message)
        }
    }

    companion object {
        @JvmStatic
        val gson: Gson = RegiocastApi.gson

        /**
         * Appended without a slash; Retrofit requires baseUrl to end in '/', so a base of .../api/
         * gives .../api/wdw.
         */
        private const val WDW_PATH = "wdw"
        private val EPG_WINDOW = TimeUnit.HOURS.toMillis(1)
    }
}
