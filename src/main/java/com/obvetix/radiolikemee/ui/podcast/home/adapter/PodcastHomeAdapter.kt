/*
 * Top-level adapter for the podcast home list. It registers the featured and section delegates and
 * forwards the view-type, create and bind calls to the manager. It is also the final click target:
 * it maps a row and sub-position back to a feed uuid for the selection listener.
 */
package com.obvetix.radiolikemee.ui.podcast.home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvetix.regiocastapi.model.PodcastHome

class PodcastHomeAdapter(
    itemList: List<Any>,
    private val listener: PodcastSelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemClickListener {

    private val items = itemList
        private var delegateManager = DelegationAdapterManager(this)

    init {
        // Registration order sets precedence, so the featured delegate is tried first.
        delegateManager.addDelegate(FeaturedPodcastDelegate())
        delegateManager.addDelegate(SectionDelegate())
    }

    override fun onItemClick(position: Int, subPosition: Int) {
        val item = this.items[position]
        // Items of other types are ignored; a missing feed, element list or uuid ends the click
        // through the early return, and nothing is selected.
        when (item) {
            is PodcastHome.Highlight -> {
                listener.onSeriesSelected(item.feed?.uuid ?: return)
            }

            is PodcastHome.Sections -> {
                listener.onSeriesSelected(item.elements?.get(subPosition)?.feed?.uuid ?: return)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateManager.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateManager.onBindViewHolder(items, position, holder)
    }

    override fun getItemViewType(position: Int): Int {
        return delegateManager.getItemViewType(items, position)
    }
}
