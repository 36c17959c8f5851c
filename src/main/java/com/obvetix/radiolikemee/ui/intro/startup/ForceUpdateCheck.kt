/*
 * Loads the main config at startup and asks its force-update section whether an update is
 * required. A non-null ForceUpdateInfo goes to onForceUpdateNeeded, and the check then waits for
 * the caller to invoke notifyFinished; otherwise the check finishes by itself. Server errors and
 * messages both become an IntroError, and onFinished is not called on those paths.
 */
package com.obvetix.radiolikemee.ui.intro.startup

import android.content.Context
import app.network.ResultHandler
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.ui.intro.ForceUpdateInfo
import com.obvetix.radiolikemee.ui.intro.IntroError
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

class ForceUpdateCheck(
    private val context: Context,
    private val onForceUpdateNeeded: (ForceUpdateInfo) -> Unit,
    private val onError: (IntroError) -> Unit,
    private val onFinished: () -> Unit,
    private val tag: String
) {
    fun start() {
        fetchConfig()
    }

    fun notifyFinished() {
        onFinished()
    }

    private fun fetchConfig() {
        RadioClient.getInstance(context).loadMainConfig(object : ResultHandler<MainConfig> {
            override fun onResult(data: MainConfig, headers: UpdateInfoHeaders?) {
                val forceUpdate = data.result?.forceUpdate
                // This is null when the config has no result or no force-update entry, or when
                // getForceUpdateInfo returns null; each of these ends the check.
                val forceUpdateInfo = forceUpdate?.getForceUpdateInfo(context)

                if (forceUpdateInfo != null) {
                    onForceUpdateNeeded(forceUpdateInfo)
                } else {
                    notifyFinished()
                }
            }

            override fun onServerError(code: Int, message: String) {
                onError(IntroError(message))
            }

            override fun onMessage(message: String?) {
                onError(IntroError(message))
            }
        })
    }
}
