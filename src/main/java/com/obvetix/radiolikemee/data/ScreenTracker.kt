/*
 * Each getInstance call builds a new tracker on the application context. trackScreen checks the
 * tracking preference on every call and, if tracking is allowed, logs a screen_view event whose
 * created parameter may be null.
 */
package com.obvetix.radiolikemee.data

import analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import com.obvetix.radiolikemee.commons.UserPreferences

/**
 * Reports each shown screen, with the time it was created, when the user allows tracking.
 */
class ScreenTracker private constructor(private val context: Context) {

    fun trackScreen(createdTimestamp: String?) {
        if (!UserPreferences.getInstance(context).isTrackingAllowed) return
        AnalyticsLogger.logEvent(context, "screen_view", Bundle().apply { putString("created", createdTimestamp) })
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = ScreenTracker(context.applicationContext)
    }
}
