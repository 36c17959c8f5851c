/*
 * Horizontal list adapter for the elements of one section: each row shows a feed title and a
 * rounded image matched to the screen density. The section's position in the outer list is held as
 * sectionId. A tap on a row's image reports that position together with the tapped element index
 * to the listener.
 */
package com.obvetix.radiolikemee.ui.podcast.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.sunshinelive.de.sunshinelive.R

import com.obvetix.radiolikemee.ViewIds
import com.obvetix.radiolikemee.commons.imageloader.ImageLoader
import com.obvetix.regiocastapi.model.PodcastHome
import com.obvetix.ui_controls.controls.fonts.CustomTextView

class PodcastListAdapter(
    private val sectionId: Int,
    val listener: ItemClickListener,
    private val items: List<PodcastHome.Elements>
) : RecyclerView.Adapter<PodcastListAdapter.PodcastViewHolder>() {

    class PodcastViewHolder(view: View, onClicked: (Int) -> Unit) :
        RecyclerView.ViewHolder(view) {

        val view: View
        val textView: TextView
        val imageView: ImageView

        init {
            this.view = itemView
            this.textView = itemView.findViewById<CustomTextView>(ViewIds.textViewDescription)
            this.imageView = itemView.findViewById(ViewIds.imageViewPodcast)
            // Only the image is clickable. adapterPosition is read at tap time, so it reflects the
            // row's current place rather than its place at creation.
            itemView.findViewById<ImageView>(ViewIds.imageViewPodcast)
                .setOnClickListener { onClicked(adapterPosition) }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PodcastViewHolder, position: Int) {
        holder.textView.text = items[position].feed?.title
        // The width comes from the small station size resource, unlike the featured row.
        ImageLoader.getInstance().load(
            holder.view.context,
            holder.imageView,
            items[position].feed?.image?.selectForDensity(holder.view.context),
            resetView = false,
            roundImage = true,
            cornerRadius = R.dimen.podcast_round_corner_radius,
            width = holder.itemView.context.resources.getInteger(R.integer.station_size_small)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastViewHolder {
        return PodcastViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_home_podcasts_list_item, parent, false)
        ) {
            listener.onItemClick(sectionId, it)
        }
    }
}
