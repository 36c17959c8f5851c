package com.obvetix.radiolikemee.wrongdirection

import android.content.ComponentName
import android.content.Context
import com.bosch.wdw.WDWBuilder
import com.bosch.wdw.a_2
import com.bosch.wdw.b_2
import com.bosch.wdw.c_2
import com.bosch.wdw.e_2
import com.bosch.wdw.f_2
import com.bosch.wdw.h
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.music.MediaSessionConnection
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
import com.obvetix.regiocastapi.model.wdw.WdwModel
import com.example.android.uamp.media.MusicService
import com.google.gson.Gson
import app.network.ResultHandler
import okhttp3.ResponseBody
import java.net.URI

class WdwPresenter(private val view: WdwView) {

    /**
     * Declared above init so it is already set when the builder receives it; moving it below init
     * would pass null.
     */
    private val callback: WdwCallback = WdwCallback()
    private val wdwClient: e_2

    /**
     * view.context is read during construction, so the view must supply a context before the
     * presenter is created.
     */
    init {
        val pushConfig = c_2(URI(""), "", "")
        val clientBuilder = WDWBuilder(view.context, callback, "")
        clientBuilder.a(arrayOf("DE"))
        clientBuilder.a(pushConfig)
        clientBuilder.a(b_2.Info)
        wdwClient = clientBuilder.build()
    }

    fun start() {
        wdwClient.a()
    }

    fun destroy() {
        wdwClient.b()
    }

    fun showWarning(warningType: h.a) {
        // A new PlayerViewModel and media session lookup happen on every warning; nothing is
        // cached between calls.
        val player = PlayerViewModel(view.context, MediaSessionConnection.getInstance(view.context,
                ComponentName(view.context, MusicService::class.java)))
        if (player.isPlaybackActive()) {
            player.resumePlayback()
        }
        // The warning media id is played whether or not playback was active.
        player.playMedia(WarningActionHelper.getMediaId(warningType))
    }

    inner class WdwCallback : f_2 {

        override fun a(warning: h?) {
            view.onWarning(warning)
        }

        override fun c(data: String?) {
            // The payload is parsed as JSON into WdwModel and forwarded. All outcomes of the
            // request are ignored.
            val wdwModel = Gson().fromJson(data, WdwModel::class.java)
            RadioClient.getInstance(view.context).sendRequest(wdwModel, WdwModelCallback())
        }

        /**
         * These callbacks are left empty; events, errors and tokens are dropped.
         */
        override fun a(event: a_2?) {
        }

        override fun a(exception: String?) {
        }

        override fun b(token: String?) {
        }

        inner class WdwModelCallback : ResultHandler<ResponseBody> {
            override fun onResult(response: ResponseBody, updateInfoHeaders: UpdateInfoHeaders?) {
            }

            override fun onServerError(status: Int, message: String) {
            }

            override fun onMessage(message: String?) {
            }

        }

    }

    /**
     * Implemented by WdwLocationService, which supplies its application context.
     */
    interface WdwView {

        val context: Context

        fun onWarning(warning: h?)

    }

}
