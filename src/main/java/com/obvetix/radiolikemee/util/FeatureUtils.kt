/*
 * Reports whether the krux_publisher_config_id string resource is non-empty. A null context gives
 * false.
 */
package com.obvetix.radiolikemee.util

import android.content.Context
import app.sunshinelive.de.sunshinelive.R

object FeatureUtils {
    @JvmStatic
    fun isKruxConfigured(context: Context?) =
        context?.resources?.getString(R.string.krux_publisher_config_id)?.isNotEmpty() ?: false
}
