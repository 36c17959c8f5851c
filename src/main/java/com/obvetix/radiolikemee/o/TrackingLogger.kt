/*
 * All three public calls go through write, which appends "tag: message" to entries and then logs
 * it at debug level.
 */
package com.obvetix.radiolikemee.o

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * The app's own record of what it tracked: alarms, analytics echoes and VAST tracking, as lines
 * in the log and in [entries] for the running process.
 */
object TrackingLogger {

    /**
     * Wrapped by synchronizedList, so adds from several threads are serialized.
     */
    val entries: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    private fun write(tag: String, message: String) {
        entries.add("$tag: $message")
        Log.d(tag, message)
    }

    @JvmStatic
    fun logAlarm(context: Context, tag: String, message: String) = write(tag, message)

    @JvmStatic
    fun logParameters(context: Context, label: String, parameters: Bundle?, name: String) =
        write(label, "$name ${parameters?.keySet()?.associateWith { parameters.get(it) } ?: ""}")

    @JvmStatic
    fun logVastTracking(context: Context, tag: String, message: String) = write(tag, message)
}
