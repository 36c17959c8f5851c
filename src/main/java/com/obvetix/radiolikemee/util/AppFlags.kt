/*
 * True only in debug builds, as taken from the generated BuildConfig.
 */
package com.obvetix.radiolikemee.util

import app.sunshinelive.de.sunshinelive.BuildConfig

/** Build-time switches of the app. */
object AppFlags {
    @JvmStatic
    fun isDebug() = BuildConfig.DEBUG
}
