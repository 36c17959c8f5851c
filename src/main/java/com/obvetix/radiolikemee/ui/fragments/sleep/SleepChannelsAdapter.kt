/*
 * Shows sleep entries in a RecyclerView, one row per item, each with an optional title, a
 * favourite marker, a loaded image and a selection marker. A tap on a row's image is passed to the
 * view model's selectSleep, but the highlighted row changes only when setSelectedSleep is called,
 * so the caller must push the new selection back. setItems and setSelectedSleep both redraw every
 * row with notifyDataSetChanged.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.ViewIds
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.commons.imageloader.ImageLoader
import com.obvetix.radiolikemee.music.EnvironmentUtil
import com.obvetix.ui_controls.controls.fonts.CustomTextView

class SleepChannelsAdapter(
    private val context: Context,
    private val sleepViewModel: SleepViewModel
) :
    RecyclerView.Adapter<SleepChannelsAdapter.SleepViewHolder>() {
    /**
     * Owned by the adapter: setItems copies into it, and view holders read it by adapter position
     * at click time.
     */
    private val items = mutableListOf<SleepData>()
    private val favouriteManager: UserPreferences = UserPreferences.getInstance(context)
    private var selectedSleep: SleepData? = null

    override fun getItemCount(): Int = items.size

    fun setItems(list: List<SleepData>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelectedSleep(selectedSleep: SleepData) {
        this.selectedSleep = selectedSleep
        notifyDataSetChanged()
    }

    private fun onSleepSelected(selectedSleep: SleepData) {
        sleepViewModel.selectSleep(selectedSleep)
    }

    private fun isSelected(item: SleepData): Boolean {
        // With no selection no row is highlighted. Matching is by id, so a different instance with
        // the same id still counts: selected id "a" and item id "a" give true.
        val selectedSleepId = selectedSleep?.id ?: return false
        return selectedSleepId == item.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SleepViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.single_recycler_item, parent, false)
        return SleepViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: SleepViewHolder, position: Int) {
        val itemData = items[position]
        val shouldShowLabels = EnvironmentUtil.areTextViewsEnabled()

        // Each visibility is set in both branches because recycled holders keep whatever state the
        // previous row left on them.
        holder.titleView.visibility = if (shouldShowLabels) View.VISIBLE else View.GONE
        holder.titleView.text = itemData.title

        // The favourite check uses the item's uid, not the id used for selection.
        holder.favouriteImage.visibility = if (favouriteManager.isFavourite(itemData.uid))
            View.VISIBLE
        else
            View.GONE

        // The size is read from resources on every bind and passed along with the rounded-corner
        // flag to the loader.
        val imageSize = holder.itemView.context.resources.getInteger(R.integer.alarm_image_size)
        ImageLoader.getInstance().load(
            context,
            holder.itemImage,
            itemData.imageUrl,
            false,
            R.drawable.selector_loading,
            context.resources.getBoolean(R.bool.RoundedCorners),
            0, imageSize
        )
        // Reset on every bind, or a reused holder would keep the old row's marker after the
        // selection moves.
        holder.selectedImage.visibility = if (isSelected(itemData)) View.VISIBLE else View.GONE
    }

    /**
     * Holds the adapter reference so its click handler can read items and call onSleepSelected;
     * only the image view reacts to taps.
     */
    class SleepViewHolder(view: View, sleepChannelsAdapter: SleepChannelsAdapter) :
        RecyclerView.ViewHolder(view) {
        val itemImage: ImageView = itemView.findViewById<ImageView>(ViewIds.single_item_image)
        val selectedImage: ImageView = itemView.findViewById<ImageView>(ViewIds.stream_selected_image)
        val titleView: CustomTextView = itemView.findViewById<CustomTextView>(ViewIds.item_title)
        val favouriteImage: ImageView = itemView.findViewById<ImageView>(ViewIds.item_favourite)

        init {
            itemImage.setOnClickListener {
                // The position is read at click time, so the item matches the row's current place
                // in the list; a row without one (the list changed, not yet laid out) ignores the tap.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                sleepChannelsAdapter.onSleepSelected(sleepChannelsAdapter.items[adapterPosition])
            }
        }
    }
}
