/*
 * Adds a bottom gap of 20 times spacing below items, skipping the first item and the last two.
 */
package com.obvetix.radiolikemee.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        if (null != adapter) {
            val pos = parent.getChildAdapterPosition(view)
            // With 10 items and spacing 1.5, positions 1 to 7 get a 30 px bottom offset, while
            // positions 0, 8 and 9 get none.
            if (pos != 0 && pos != adapter.itemCount - 1 && pos != adapter.itemCount - 2) {
                outRect.bottom = (20 * spacing).toInt()
            }
        }
    }
}
