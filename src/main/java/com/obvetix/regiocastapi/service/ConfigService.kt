/*
 * Declares the Retrofit calls that fetch configuration and content. getConfig resolves against the
 * Retrofit base URL. Every other method targets the same fixed absolute URL, which overrides the
 * base URL. Those calls therefore differ only in their static X-Endpoint-Url-Type header and their
 * query parameters, plus the X-Custom-Path header for getPodcastSeries. Each method returns an
 * unexecuted Call, which the caller must execute or enqueue, and each Call can run only once.
 */
package com.obvetix.regiocastapi.service

import com.obvetix.regiocastapi.model.Alarm
import com.obvetix.regiocastapi.model.AlarmBody
import com.obvetix.regiocastapi.model.AlarmContentType
import com.obvetix.regiocastapi.model.AlarmSounds
import com.obvetix.regiocastapi.model.DeleteSequence
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.EPG
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.Narrators
import com.obvetix.regiocastapi.model.NewsLetterData
import com.obvetix.regiocastapi.model.Pingback
import com.obvetix.regiocastapi.model.PodcastDetails
import com.obvetix.regiocastapi.model.PodcastHome
import com.obvetix.regiocastapi.model.PodcastLibrary
import com.obvetix.regiocastapi.model.SleepAids
import com.obvetix.regiocastapi.model.StartPage
import com.obvetix.regiocastapi.model.Texts

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ConfigService {

    @GET("{id}/config.json")
    fun getConfig(@Path("id") id: String): Call<MainConfig>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: display_ads"
    )
    /**
     * postalCode is a non-null String, so the query parameter is always sent, even when it is
     * empty.
     */
    fun getDisplayAds(@Query("postalCode") postalCode: String): Call<DisplayAds>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: pingback"
    )
    /**
     * All four values are required, and Retrofit appends them to the query in parameter order.
     */
    fun getPingback(
        @Query("adid") adId: String,
        @Query("eventCategory") eventCategory: String,
        @Query("eventAction") eventAction: String,
        @Query("eventLabel") eventLabel: String
    ): Call<Pingback>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: start_page"
    )
    fun getStartPage(@Query("postalCode") postalCode: String): Call<StartPage>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: podcast_home"
    )
    fun getPodcastHome(): Call<PodcastHome>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: podcast_library"
    )
    fun getPodcastLibrary(): Call<PodcastLibrary>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: podcast_feed"
    )
    /**
     * The feed address travels in the X-Custom-Path header rather than in the URL or the query.
     */
    fun getPodcastSeries(@Header("X-Custom-Path") feedUrl: String): Call<PodcastDetails>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: delete_sequence"
    )
    fun getDeleteSequence(@Query("sequenceId") sequenceId: String): Call<DeleteSequence>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: narrators"
    )
    fun getNarrators(): Call<Narrators>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: texts"
    )
    fun getTexts(): Call<Texts>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: sleep_aids"
    )
    fun getSleepAids(): Call<SleepAids>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: alarm_sounds"
    )
    fun getAlarmSounds(): Call<AlarmSounds>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: alarm_content_types"
    )
    fun getAlarmContentTypes(): Call<AlarmContentType>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: newsletter"
    )
    fun getNewsLetterData(): Call<NewsLetterData>

    @Headers(
        "X-Endpoint-Url-Type: alarm"
    )
    /**
     * This is the only POST here: the Retrofit converter serializes alarmBody into the request
     * body.
     */
    @POST("https://www.example.com")
    fun setAlarm(@Body alarmBody: AlarmBody): Call<Alarm>

    @GET("https://www.example.com")
    @Headers(
        "X-Endpoint-Url-Type: epg"
    )
    /**
     * music is sent as the text true or false, and the datetime strings pass through unchanged
     * apart from query encoding.
     */
    fun getEPG(
        @Query("epgId") epgId: String,
        @Query("stationId") stationId: String,
        @Query("startDatetime") startDatetime: String,
        @Query("endDatetime") endDatetime: String,
        @Query("music") music: Boolean
    ): Call<EPG>
}
