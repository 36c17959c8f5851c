/*
 * Each lookup goes through the platform's own resources by name, so a device without the resource
 * gets 0 or false instead of an exception.
 */
package com.obvetix.radiolikemee.util

import android.content.Context
import android.content.res.Resources

/**
 * Heights of the system bars, read from the platform's own dimensions (0 where it has none).
 */
object ScreenUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = platformDimen(context.resources, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = platformDimen(context.resources, "navigation_bar_height")

    @JvmStatic
    fun hasNavigationBar(resources: Resources): Boolean {
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // An id of 0 means the platform has no such flag, which counts as no navigation bar.
        return id > 0 && resources.getBoolean(id)
    }

    private fun platformDimen(resources: Resources, name: String): Int {
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
