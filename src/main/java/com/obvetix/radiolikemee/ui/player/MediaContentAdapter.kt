/*
 * Binds a title view to the carousel. The title is hidden while looping, and the selected media id
 * is read through the supplied function on each call.
 */
package com.obvetix.radiolikemee.ui.player

import android.view.View
import android.widget.TextView

/**
 * The expanded player's content area that follows the carousel: it shows the selected item's
 * title, hidden while the carousel scrolls, and names the media a tap in carousel mode plays.
 */
class MediaContentAdapter(private val titleView: TextView, private val selectedMediaId: () -> String?) {

    /**
     * Same as updateLooping; true hides the title.
     */
    fun setLooping(looping: Boolean) = updateLooping(looping)

    fun updateLooping(looping: Boolean) {
        titleView.visibility = if (looping) View.INVISIBLE else View.VISIBLE
    }

    fun currentMediaId(): String? = selectedMediaId()

    fun onTitleChanged(title: String?) {
        titleView.text = title
    }
}
