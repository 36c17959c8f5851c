package com.obvetix.radiolikemee.music

import com.obvetix.radiolikemee.music.flavor.Flavors

/**
 * What the build's design shows.
 */
object EnvironmentUtil {
    /** Titles under the images show in the station's own design, not in the clean one. */
    @JvmStatic
    fun areTextViewsEnabled(): Boolean = !Flavors.isCleanDesign()
}
