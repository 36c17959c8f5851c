/*
 * Decides at startup whether the data privacy screen is needed. When tracking is already allowed
 * in the user preferences the check ends at once. Otherwise the main config is loaded and its
 * onboarding privacy endpoint is handed to the screen callback. The screen's answer comes back
 * through acceptPrivacy, which records acceptance and ends the check, while config failures go to
 * onError instead.
 */
package com.obvetix.radiolikemee.ui.intro.startup

import android.content.Context
import app.network.ResultHandler
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.ui.intro.IntroError
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

class DataPrivacyCheck(
    private val context: Context,
    private val onShowDataPrivacyScreen: (String?) -> Unit,
    private val onFinished: () -> Unit,
    private val onError: (IntroError) -> Unit
) {
    fun check() {
        if (UserPreferences.getInstance(context).isTrackingAllowed) {
            onFinished()
        } else {
            fetchConfig()
        }
    }

    fun acceptPrivacy(seen: Boolean) {
        UserPreferences.getInstance(context).acceptPrivacy()
        onFinished()
    }

    private fun fetchConfig() {
        RadioClient.getInstance(context).loadMainConfig(object : ResultHandler<MainConfig> {
            override fun onResult(data: MainConfig, headers: UpdateInfoHeaders?) {
                val privacyUrl = data.result
                    ?.endpoints
                    ?.onboardingPrivacy
                // privacyUrl is null when the config lacks a result, endpoints or the privacy
                // entry, and the screen is still requested with null.
                onShowDataPrivacyScreen(privacyUrl)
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
