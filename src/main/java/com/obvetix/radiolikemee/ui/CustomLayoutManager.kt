/*
 * A linear layout manager whose vertical scrolling can be switched off at runtime through
 * scrollEnabled, and which opts out of predictive item animations.
 */
package com.obvetix.radiolikemee.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    var scrollEnabled = true

    override fun canScrollVertically(): Boolean {
        // Both conditions must hold, so a horizontal layout never scrolls vertically, even with
        // scrollEnabled true.
        return scrollEnabled && super.canScrollVertically()
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

}
