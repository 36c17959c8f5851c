/*
 * Wraps the wrong-way-driver client library for the view that owns it. The constructor builds a
 * client limited to Germany with a push config and info logging, and start and destroy forward to
 * the client's lifecycle hooks. Warnings from the client go straight to the view. Info data is
 * parsed from JSON with Gson into a WdwModel and sent on through RadioClient, whose response is
 * ignored. showWarning plays the media id for the warning type through a fresh PlayerViewModel.
 */
package com.obvetix.radiolikemee.wrongdirection

import android.content.ComponentName
import android.content.Context
import com.bosch.wdw.ErrorEvent
import com.bosch.wdw.LogLevel
import com.bosch.wdw.PushConfig
import com.bosch.wdw.ServiceListener
import com.bosch.wdw.WarningEvent
import com.bosch.wdw.WdwClientBuilder
import com.bosch.wdw.WdwClientCallback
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
     * Created before init runs, because properties initialise in declaration order and the builder
     * needs it.
     */
    private val callback: WdwCallback = WdwCallback()
    private val wdwClient: ServiceListener

    init {
        val pushConfig = PushConfig(URI(""), "", "")
        val clientBuilder = WdwClientBuilder(view.context, callback, "")
        clientBuilder.setCountries(arrayOf("DE"))
        clientBuilder.setPushConfig(pushConfig)
        clientBuilder.setLogLevel(LogLevel.Info)
        // Assigned once here; start and destroy both act on this client.
        wdwClient = clientBuilder.build()
    }

    fun start() {
        wdwClient.onStarted()
    }

    fun destroy() {
        wdwClient.onStopped()
    }

    fun showWarning(warningType: WarningEvent.WarningType) {
        // Each warning gets a new view model, so no player state is kept between warnings.
        val player = PlayerViewModel(view.context, MediaSessionConnection.getInstance(view.context,
                ComponentName(view.context, MusicService::class.java)))
        // If something is already playing, playCurrent is called before the warning media is
        // requested.
        if (player.isPlaybackActive()) {
            player.playCurrent()
        }
        player.playMediaOrDefer(WarningActionHelper.getMediaId(warningType))
    }

    inner class WdwCallback : WdwClientCallback {

        override fun onWarning(warning: WarningEvent?) {
            view.onWarning(warning)
        }

        override fun onInfo(data: String?) {
            // A null data string makes Gson return null, which is then passed on to sendRequest.
            val wdwModel = Gson().fromJson(data, WdwModel::class.java)
            RadioClient.getInstance(view.context).sendRequest(wdwModel, WdwModelCallback())
        }

        /**
         * State changes, failures and token updates are received but not acted on.
         */
        override fun onStateChanged(event: ErrorEvent?) {
        }

        override fun onFailure(exception: String?) {
        }

        override fun onTokenUpdated(token: String?) {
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
     * What the presenter needs from its host: a context for the client and the player, and a sink
     * for warnings.
     */
    interface WdwView {

        val context: Context

        fun onWarning(warning: WarningEvent?)

    }

}
