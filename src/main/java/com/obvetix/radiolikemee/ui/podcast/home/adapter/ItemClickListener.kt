/*
 * Click callback that carries a row position and an index within that row.
 */
package com.obvetix.radiolikemee.ui.podcast.home.adapter

interface ItemClickListener {

    fun onItemClick(position: Int, subPosition: Int)
}
