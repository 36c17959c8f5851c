/*
 * Renders a titled section row, view type 2, whose body is a horizontal list of the section's
 * elements. Each bind installs a new layout manager and a new PodcastListAdapter. That adapter
 * carries the row position and the listener from withListener, so taps inside the nested list
 * reach the manager as the position plus an element index.
 */
package com.obvetix.radiolikemee.ui.podcast.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.sunshinelive.de.sunshinelive.R

import com.obvetix.radiolikemee.ViewIds
import com.obvetix.regiocastapi.model.PodcastHome

class SectionDelegate : AdapterDelegate {

        /**
         * Must be set by withListener before binding, because it is lateinit.
         */
        private lateinit var mainListener: ItemClickListener
    /**
     * Paired with FeaturedPodcastDelegate's type 1; the two must stay distinct.
     */
    private val viewType = 2

    override fun getViewType(): Int {
        return viewType
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return items[position] is PodcastHome.Sections
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_home_podcasts_list, parent, false)
        return SectionViewHolder(view)
    }

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder?
    ) {
        val viewHolderList = holder as SectionViewHolder

        val section = items[position] as PodcastHome.Sections
        viewHolderList.sectionView.text = section.title
        viewHolderList.recyclerView.layoutManager =
            LinearLayoutManager(holder.view.context, RecyclerView.HORIZONTAL, false)
        // The bound position becomes the nested adapter's section id; a null element list gives an
        // empty row.
        val adapter = PodcastListAdapter(
            position,
            mainListener,
            section.elements.orEmpty()
        )
        viewHolderList.recyclerView.adapter = adapter
    }

    override fun withListener(listener: ItemClickListener): AdapterDelegate {
        mainListener = listener
        return this
    }

    class SectionViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val view: View
        val sectionView: TextView
        val recyclerView: RecyclerView

        init {
            this.view = itemView
            this.sectionView = itemView.findViewById(ViewIds.textViewSection)
            this.recyclerView = itemView.findViewById(ViewIds.recycleViewHomeListItem)
        }
    }
}
