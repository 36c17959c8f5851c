/*
 * Answers a fixed false, so callers always take the station-design branch.
 */
package com.obvetix.radiolikemee.music.flavor

/**
 * The build's design flavour. This build is the station's own design, which shows the images
 * with text where the backend has them.
 */
object Flavors {
    @JvmStatic
    fun isCleanDesign(): Boolean = false
}
