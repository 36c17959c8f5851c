/*
 * Renders the single highlight row of the podcast home list. It claims PodcastHome.Highlight items
 * as view type 1, inflates the featured layout, fills the flag, title and description text, and
 * loads a rounded image. A tap on the image, title or description reports the holder's adapter
 * position with sub-position 0 to the listener set by withListener. withListener must therefore
 * run before any holder is created.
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

class FeaturedPodcastDelegate : AdapterDelegate {

        /**
         * Set by withListener; reading it before then throws, because it is lateinit.
         */
        private lateinit var mainListener: ItemClickListener
    /**
     * Must differ from every other delegate's type, because the manager matches holders to
     * delegates by this number alone; SectionDelegate uses 2.
     */
    private val viewType = 1

    override fun getViewType(): Int {
        return viewType
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        return items[position] is PodcastHome.Highlight
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_home_podcasts_featured, parent, false)
        // The sub-position is always 0 here, because a highlight row holds one feed.
        return FeaturedPodcastViewHolder(view) {
            mainListener.onItemClick(it, 0)
        }
    }

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder?
    ) {
        val viewHolderFeatured = holder as FeaturedPodcastViewHolder
        val highlight = items[position] as PodcastHome.Highlight
        viewHolderFeatured.flagView.text = highlight.flag
        // A missing feed leaves the title null, which shows as empty text.
        viewHolderFeatured.titleView.text = highlight.feed?.title
        viewHolderFeatured.descriptionView.text = highlight.description
        // The image URL is picked for the screen density of the item's context; a null feed or
        // image passes null to the loader.
        ImageLoader.getInstance().load(
            viewHolderFeatured.view.context,
            viewHolderFeatured.imageView,
            highlight.feed?.image?.selectForDensity(viewHolderFeatured.view.context),
            resetView = false,
            roundImage = true,
            cornerRadius = R.dimen.podcast_round_corner_radius,
            width = holder.itemView.context.resources.getInteger(R.integer.featured_size_image)
        )
    }

    override fun withListener(listener: ItemClickListener): AdapterDelegate {
        this.mainListener = listener
        return this
    }

    class FeaturedPodcastViewHolder(view: View, onClicked: (Int) -> (Unit)) :
        RecyclerView.ViewHolder(view) {
        val view: View
        val flagView: TextView
        val titleView: TextView
        val descriptionView: TextView
        val imageView: ImageView

        init {
            this.view = itemView
            // The views are looked up once here, so binding only assigns values.
            this.flagView = itemView.findViewById<CustomTextView>(ViewIds.textViewFlag)
            this.titleView = itemView.findViewById<CustomTextView>(ViewIds.textViewTitle)
            this.descriptionView = itemView.findViewById<CustomTextView>(ViewIds.textViewDescription)
            this.imageView = itemView.findViewById(ViewIds.imageViewFeatured)
            // The image, title and description share one click action; the flag view gets none.
            itemView.findViewById<ImageView>(ViewIds.imageViewFeatured)
                .setOnClickListener { onClicked(adapterPosition) }
            itemView.findViewById<CustomTextView>(ViewIds.textViewTitle)
                .setOnClickListener { onClicked(adapterPosition) }
            itemView.findViewById<CustomTextView>(ViewIds.textViewDescription)
                .setOnClickListener { onClicked(adapterPosition) }
        }
    }
}
