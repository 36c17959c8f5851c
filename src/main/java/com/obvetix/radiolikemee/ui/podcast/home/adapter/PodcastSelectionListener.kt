/*
 * Receives the feed uuid of a podcast series the user picked.
 */
package com.obvetix.radiolikemee.ui.podcast.home.adapter

interface PodcastSelectionListener {

    fun onSeriesSelected(id: String)
}
