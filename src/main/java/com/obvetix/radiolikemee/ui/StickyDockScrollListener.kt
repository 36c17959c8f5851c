/*
 * Sums the vertical scroll of a RecyclerView and tells a StickyDockListener when the sticky header
 * or the dock should appear, calling it only when a state flips. The thresholds are constants
 * multiplied by scale, and the dock threshold depends on firstInfo. reset zeroes the offset and
 * hides both. armScrollCheck makes the next return near the top call onScrollIdle once.
 */
package com.obvetix.radiolikemee.ui

import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.RecyclerView

class StickyDockScrollListener(private val listener: StickyDockListener, firstInfo: Boolean, scale: Float) :
    RecyclerView.OnScrollListener() {

    /**
     * Built only from dy values, so it matches the real offset only while every scroll passes
     * through onScrolled.
     */
    private var scrollY = 0
    private var scrollCheckArmed = false

    private val scrollThreshold: Float = STICKY_OFFSET * scale
    /**
     * With scale 2.0, the dock shows from 450 px when firstInfo is set and from 390 px otherwise,
     * and the sticky header shows from 330 px.
     */
    private val dockThreshold: Float = (if (firstInfo) DOCK_OFFSET_FIRST_INFO else DOCK_OFFSET) * scale

    private var lastDockVisibility = GONE
    private var dockVisibility = GONE

    private var lastHeaderVisibility = GONE
    private var headerVisibility = GONE

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollY += dy

        val showDock = scrollY.toFloat() >= dockThreshold

        val showSticky = scrollY >= scrollThreshold

        lastDockVisibility = dockVisibility
        dockVisibility = if (showDock) VISIBLE else GONE

        lastHeaderVisibility = headerVisibility
        headerVisibility = if (showSticky) VISIBLE else GONE

        if (lastDockVisibility != dockVisibility) {
            listener.setDockVisible(showDock)
        }

        if (lastHeaderVisibility != headerVisibility) {
            // Passes the listener's own current dock state, not showDock.
            listener.updateVisibility(showSticky, listener.isDockVisible())
        }

        // The 20 here is raw pixels and is not scaled. Clearing the flag means one armScrollCheck
        // yields at most one onScrollIdle.
        if (!showSticky && scrollCheckArmed && scrollY < 20) {
            scrollCheckArmed = false
            listener.onScrollIdle()
        }

    }

    fun reset() {
        scrollY = 0
        lastDockVisibility = GONE
        dockVisibility = GONE
        lastHeaderVisibility = GONE
        headerVisibility = GONE
        listener.setDockVisible(false)
        listener.updateVisibility(false, false)

    }

    fun armScrollCheck() {
        scrollCheckArmed = true
    }

    companion object {
        private const val STICKY_OFFSET = 165
        private const val DOCK_OFFSET_FIRST_INFO = 225
        private const val DOCK_OFFSET = 195
    }

}
