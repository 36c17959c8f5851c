/*
 * Converts milliseconds to whole seconds, rounding halves up, so 1500 becomes 2.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import kotlin.math.roundToInt

fun Long.toSeconds(): Int {
    return roundToSeconds(this)
}

private fun roundToSeconds(millis: Long): Int {
    val seconds = millis.toDouble() / 1000
    return seconds.roundToInt()
}
