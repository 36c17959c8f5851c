/*
 * When scrolling settles, the adapter is told which position snapped into place, and looping is
 * switched on during any scroll movement.
 */
package com.obvetix.radiolikemee.ui.player

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class CarouselScrollListener(
    private val snapHelper: SnapHelper,
    private val layoutManager: RecyclerView.LayoutManager,
    private val carouselAdapter: CarouselAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // With no snap view the method returns here, so setLooping is skipped and looping
            // keeps its earlier setting.
            val view: View = snapHelper.findSnapView(layoutManager) ?: return
            carouselAdapter.setSelectedIndex(layoutManager.getPosition(view))
        }
        carouselAdapter.setLooping(newState != RecyclerView.SCROLL_STATE_IDLE)
    }
}
