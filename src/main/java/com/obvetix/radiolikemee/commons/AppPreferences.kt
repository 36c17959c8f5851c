/*
 * Every accessor opens one private SharedPreferences file through the application context, so any
 * Context reaches the same values. Writes go through edit, which changes the in-memory values at
 * once and saves to disk in the background. UserPreferences clears the main config through
 * setMainConfig.
 */
package com.obvetix.radiolikemee.commons

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own settings: stored alarms and messages (JSON lists), location, update and alarm
 * defaults, install id and the downloaded config. PrefManager reads the same file.
 */
object AppPreferences {

    /**
     * Name of the one file all these accessors open; the internal constants are the keys
     * PrefManager reads directly.
     */
    internal const val NAME = "app.sunshinelive.de.sunshinelive.preferences"
    internal const val KEY_LATITUDE = "latitude"
    internal const val KEY_LONGITUDE = "longitude"
    internal const val KEY_VIBRATE = "vibrate"
    internal const val KEY_INSTALL_ID = "install_id"
    private const val KEY_ACCURACY = "accuracy"
    private const val KEY_ALARMS = "alarms"
    private const val KEY_MESSAGES = "messages"
    private const val KEY_ALARM_MIGRATION = "alarm_migration_version"
    private const val KEY_DONT_SHOW_UPDATE = "dont_show_update"
    private const val KEY_SNOOZE = "snooze"
    private const val KEY_MAIN_CONFIG = "main_config"

    internal fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * Applies block to a fresh editor and saves it with apply(), which returns before the disk
     * write ends and reports no failure.
     */
    private fun edit(context: Context, block: SharedPreferences.Editor.() -> Unit) =
        prefs(context).edit().apply(block).apply()

    @JvmStatic
    fun saveAlarmsJson(context: Context, json: String) = edit(context) { putString(KEY_ALARMS, json) }

    /**
     * Returns an empty JSON array when no alarms were saved; getMessagesJson does the same for
     * messages.
     */
    @JvmStatic
    fun getAlarmsJson(context: Context): String = prefs(context).getString(KEY_ALARMS, "[]")!!

    /**
     * The caller picks the version to assume for installs that never stored one.
     */
    @JvmStatic
    fun getAlarmMigrationVersion(context: Context, defaultVersion: Int) =
        prefs(context).getInt(KEY_ALARM_MIGRATION, defaultVersion)

    @JvmStatic
    fun setAlarmMigrationVersion(context: Context, version: Int) =
        edit(context) { putInt(KEY_ALARM_MIGRATION, version) }

    @JvmStatic
    fun putMessagesJson(context: Context, json: String) = edit(context) { putString(KEY_MESSAGES, json) }

    @JvmStatic
    fun getMessagesJson(context: Context): String = prefs(context).getString(KEY_MESSAGES, "[]")!!

    /** Whether the optional update is not to be offered again. */
    @JvmStatic
    fun isDontShowAgain(context: Context) = prefs(context).getBoolean(KEY_DONT_SHOW_UPDATE, false)

    @JvmStatic
    fun setDontShowAgain(context: Context, dontShow: Boolean) =
        edit(context) { putBoolean(KEY_DONT_SHOW_UPDATE, dontShow) }

    /** Latitude. */
    @JvmStatic
    fun setLatitude(context: Context, latitude: Double) = edit(context) { putString(KEY_LATITUDE, latitude.toString()) }

    /** Longitude. */
    @JvmStatic
    fun setLongitude(context: Context, longitude: Double) = edit(context) { putString(KEY_LONGITUDE, longitude.toString()) }

    /** Location accuracy in metres. */
    @JvmStatic
    fun setAccuracy(context: Context, accuracy: Float) = edit(context) { putFloat(KEY_ACCURACY, accuracy) }

    /**
     * Vibration and snooze both count as on until a value is stored.
     */
    @JvmStatic
    fun isVibrateEnabled(context: Context) = prefs(context).getBoolean(KEY_VIBRATE, true)

    @JvmStatic
    fun isSnoozeEnabled(context: Context) = prefs(context).getBoolean(KEY_SNOOZE, true)

    /** The downloaded main config as JSON; null removes it. */
    @JvmStatic
    fun setMainConfig(context: Context, mainConfigJson: String?) =
        edit(context) { if (mainConfigJson == null) remove(KEY_MAIN_CONFIG) else putString(KEY_MAIN_CONFIG, mainConfigJson) }

    /**
     * Overwrites any earlier id; PrefManager.getSessionId returns null until this has run once.
     */
    @JvmStatic
    fun saveInstallId(context: Context, installId: String) = edit(context) { putString(KEY_INSTALL_ID, installId) }
}
