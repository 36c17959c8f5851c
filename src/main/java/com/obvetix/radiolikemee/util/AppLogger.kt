/*
 * Writes debug or info lines, under the tag App unless a tag is given.
 */
package com.obvetix.radiolikemee.util

import android.util.Log

/**
 * The app's debug log.
 */
object AppLogger {
    private const val TAG = "App"

    @JvmStatic
    fun log(message: String?) {
        // toString turns a null message into "null" rather than failing.
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun log(tag: String, message: String?) {
        Log.d(tag, message.toString())
    }

    @JvmStatic
    fun info(tag: String, message: String?) {
        Log.i(tag, message.toString())
    }
}
