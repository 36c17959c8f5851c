/*
 * Hooks setScrimsShown to turn the scrim's visibility into a collapsed flag and a callback.
 */
package com.obvetix.radiolikemee.ui.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * A collapsing toolbar that tells its listener when it collapses or expands: it counts as
 * collapsed while its content scrim is shown.
 */
class MyCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CollapsingToolbarLayout(context, attrs) {

    interface CollapseListener {
        fun onToolbarCollapseChanged(collapsed: Boolean)
    }

    /**
     * Holds one listener; a new one replaces the old.
     */
    private var collapseListener: CollapseListener? = null

    var isCollapsed: Boolean = false
        private set

    fun setCollapseListener(listener: CollapseListener) {
        collapseListener = listener
    }

    override fun setScrimsShown(shown: Boolean, animate: Boolean) {
        super.setScrimsShown(shown, animate)
        // Reports only changes: repeated calls with the same value stay silent, and the flag
        // starts false.
        if (shown != isCollapsed) {
            isCollapsed = shown
            collapseListener?.onToolbarCollapseChanged(shown)
        }
    }
}
