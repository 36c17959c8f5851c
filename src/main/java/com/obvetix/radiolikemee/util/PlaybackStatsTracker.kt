/*
 * Measures whole seconds between the first start and the first stop. Repeated calls are ignored
 * until reset, and it reads 0 until both are set.
 */
package com.obvetix.radiolikemee.util

class PlaybackStatsTracker {

    private var startMillis = -1L
    private var endMillis = -1L

    val elapsedSeconds: Long
        get() = when {
            startMillis == -1L || endMillis == -1L -> 0L
            else -> (endMillis - startMillis) / 1000L
        }

    fun start() {
        if (startMillis == -1L) {
            startMillis = System.currentTimeMillis()
        }
    }

    fun stop() {
        if (endMillis == -1L) {
            endMillis = System.currentTimeMillis()
        }
    }

    fun reset() {
        startMillis = -1L
        endMillis = -1L
    }
}
