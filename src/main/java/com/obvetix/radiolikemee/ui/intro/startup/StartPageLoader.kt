/*
 * Loads the start page for the region id stored in UserPreferences, saves its config block through
 * ConfigStore and then calls onFinished. start is the only entry point, and each call issues a new
 * request. Message and server errors both become an IntroError holding just the message text, and
 * the status code is not passed on.
 */
package com.obvetix.radiolikemee.ui.intro.startup

import android.content.Context
import app.network.ResultHandler
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.ConfigStore
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.ui.intro.IntroError
import com.obvetix.regiocastapi.model.StartPage
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

internal class StartPageLoader(
    private val context: Context,
    private val onFinished: () -> Unit,
    private val onError: (IntroError) -> Unit,
    private val TAG: String
) {
    fun start() {
        loadStartPage()
    }

    private fun loadStartPage() {
        RadioClient.getInstance(context).loadStartPage(
            packageId = UserPreferences.getInstance(context).regionId,
            callback = object : ResultHandler<StartPage> {
                override fun onResult(response: StartPage, updateInfo: UpdateInfoHeaders?) {
                    // Saving comes before onFinished, so code reacting to the finish already sees
                    // the new configs.
                    ConfigStore.saveConfigs(context, response.config)
                    onFinished()
                }

                override fun onMessage(message: String?) {
                    onError(IntroError(message))
                }

                override fun onServerError(code: Int, message: String) {
                    onError(IntroError(message))
                }
            }
        )
    }
}
