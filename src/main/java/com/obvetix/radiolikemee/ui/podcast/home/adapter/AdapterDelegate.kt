/*
 * Contract for one row kind in a delegating list: it claims positions by item type, builds and
 * binds its holder, and takes a click listener.
 */
package com.obvetix.radiolikemee.ui.podcast.home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

interface AdapterDelegate {

    fun getViewType(): Int

    fun isForViewType(items: List<Any>, position: Int): Boolean

    fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder

    fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder?)

    fun withListener(listener: ItemClickListener): AdapterDelegate
}
