/*
 * Reads keys of the AppPreferences file, through their shared names or its accessors, and turns
 * stored strings back into values.
 */
package com.obvetix.radiolikemee.commons

import android.content.Context

/**
 * Reads settings that AppPreferences writes.
 */
object PrefManager {

    private const val KEY_COMPANION_ZONES = "companion_zones"

    /**
     * Takes AppPreferences.isVibrateEnabled as it stands, default of true included.
     */
    @JvmStatic
    fun getOldVibrationEnabled(context: Context) = AppPreferences.isVibrateEnabled(context)

    /** The install id of this process start. */
    @JvmStatic
    fun getSessionId(context: Context): String? =
        AppPreferences.prefs(context).getString(AppPreferences.KEY_INSTALL_ID, null)

    /** 0.0 while unknown. */
    @JvmStatic
    fun getLatitude(context: Context) =
        AppPreferences.prefs(context).getString(AppPreferences.KEY_LATITUDE, null)?.toDouble() ?: 0.0

    @JvmStatic
    fun getLongitude(context: Context) =
        AppPreferences.prefs(context).getString(AppPreferences.KEY_LONGITUDE, null)?.toDouble() ?: 0.0

    @JvmStatic
    fun getCompanionZones(context: Context): String? =
        AppPreferences.prefs(context).getString(KEY_COMPANION_ZONES, null)
}
