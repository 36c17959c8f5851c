/*
 * Decides from the backend's force-update config whether this build must or may update. It returns
 * the ForceUpdateInfo that IntroActivity shows, or null for no prompt.
 */
package com.obvetix.radiolikemee.ui.intro.startup

import android.content.Context
import com.obvetix.radiolikemee.commons.AppPreferences
import com.obvetix.radiolikemee.ui.intro.ForceUpdateInfo
import com.obvetix.regiocastapi.model.ForceUpdate

fun ForceUpdate.getForceUpdateInfo(context: Context): ForceUpdateInfo? {
    // The build is compared as the fixed number 276 against the config's Android versions.
    val appVersionCode = 276
    val hardVersion = versionHard?.androidVersion
    val softVersion = versionSoft?.androidVersion
    val hardUrl = urlHard?.androidUrl
    val softUrl = urlSoft?.androidUrl

    // Both versions must be present, otherwise null is returned.
    if (hardVersion != null && softVersion != null) {
        // The hard rule wins. With hard 280 and soft 290, 276 gets a required update to hardUrl.
        if (appVersionCode < hardVersion && hardUrl != null) {
            return ForceUpdateInfo(true, hardUrl)
        } else if (appVersionCode < softVersion && softUrl != null) {
            // When this flag is true, the optional update is suppressed.
            val dontShowAgain = AppPreferences.isDontShowAgain(context)
            // With hard 270 and soft 280, 276 passes the hard check and gets the optional update.
            // A hard rule without hardUrl also falls through to this check.
            if (!dontShowAgain) {
                return ForceUpdateInfo(false, softUrl)
            }
        }
    }

    return null
}
