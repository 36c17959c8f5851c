/*
 * Runs the intro's config step. If the intro is already completed, it only calls onFinished.
 * Otherwise it fetches the main config, replaces the stored config with the response and passes
 * the onboarding welcome URL to onUrlReceived. That fetch path never calls onFinished itself;
 * notifyFinished lets the owner fire it later. Both a message and a server error reach onError as
 * an IntroError carrying only the message text, and the status code is dropped.
 */
package com.obvetix.radiolikemee.ui.intro.startup

import android.content.Context
import app.network.ResultHandler
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.model.ConfigRepository
import com.obvetix.radiolikemee.ui.intro.IntroError
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

internal class ConfigLoader(
    private val context: Context,
    private val onUrlReceived: (String?) -> Unit,
    private val onError: (onError: IntroError) -> Unit,
    private val onFinished: () -> Unit
) {
    fun notifyFinished() {
        onFinished()
    }

    fun load() {
        if (UserPreferences.getInstance(context).hasCompletedIntro()) {
            // Intro already completed: the main config is not fetched again
            onFinished()
        } else {
            fetchMainConfig()
        }
    }

    private fun fetchMainConfig() {
        RadioClient.getInstance(context).loadMainConfig(
            callback = object :
                ResultHandler<MainConfig> {
                override fun onResult(response: MainConfig, updateInfo: UpdateInfoHeaders?) {
                    UserPreferences.getInstance(context).clearStoredConfig()

                    ConfigRepository.getInstance(context).saveMainConfig(context, response)

                    // Extract the onboarding URL from the new config
                    val startPageUrl = response.result?.endpoints?.onboardingWelcome
                    // The URL is null when result or endpoints is missing, so the receiver must
                    // accept null.
                    onUrlReceived(startPageUrl)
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
