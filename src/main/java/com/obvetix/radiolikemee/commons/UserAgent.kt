/*
 * Builds a user agent string from the Android release, API level, device brand and model, and a
 * fixed app version.
 */
package com.obvetix.radiolikemee.commons

import android.os.Build

object UserAgent {
    @JvmStatic
    fun buildUserAgent(): String {
        val systemInfo = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
        val deviceInfo = "${Build.BRAND} ${Build.MODEL}"
        return "$systemInfo; $deviceInfo; Version 3.6.4 (276)"
    }
}
