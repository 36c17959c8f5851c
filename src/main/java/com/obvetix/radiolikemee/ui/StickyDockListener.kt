/*
 * Callbacks through which StickyDockScrollListener shows or hides a sticky header and a dock.
 */
package com.obvetix.radiolikemee.ui

interface StickyDockListener {

    fun updateVisibility(showSticky: Boolean, show: Boolean)

    fun setDockVisible(show: Boolean)

    fun onScrollIdle()

    fun isDockVisible(): Boolean

}
