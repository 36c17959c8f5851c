/*
 * Builds the full-screen stream player around a PlayerViewModel scoped to this fragment. The view
 * model's browse results fill the carousel in two rounds: the root, then the chosen section's
 * children. The carousel adapter holds the selected and playing positions, and selection changes
 * drive the favourite button through favouriteStatus. The playing item and position from viewModel
 * move the carousel's playing mark. onPlaybackStop and onActivityResult run the favourite change
 * through a FavoriteToggle kept between the two calls.
 */
package com.obvetix.radiolikemee.ui.player

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import com.example.android.uamp.media.MusicService
import com.obvetix.radiolikemee.commons.CenterZoomLayoutManager
import com.obvetix.radiolikemee.commons.FavoriteToggle
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.music.EpisodeStatusStore
import com.obvetix.radiolikemee.music.MediaSessionConnection
import com.obvetix.radiolikemee.music.audio.AudioState
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.PlayerView
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment
import com.obvetix.radiolikemee.ui.fragments.sleep.SleepFragment
import com.obvetix.radiolikemee.util.DateUtils

/**
 * The full-screen player of a stream: a carousel of the stations next to the playing one (scroll
 * to select, tap the selected one to play or pause it), the selected station's programme (EPG)
 * and its favourite button.
 */
class ExpandedPlayerFragment : BaseMainFragment(), PlayerView {

    private lateinit var playerViewModel: PlayerViewModel
    private lateinit var carouselAdapter: CarouselAdapter
    private var favoriteToggle: FavoriteToggle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_expanded_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val connection = MediaSessionConnection.getInstance(context, ComponentName(context, MusicService::class.java))
        playerViewModel = ViewModelProviders.of(this, PlayerViewModel.PlayerViewModelFactory(connection, context))
            .get(PlayerViewModel::class.java)
        val args = arguments ?: Bundle()
        // The lambda reads carouselAdapter only when called, after the lateinit field is set on
        // the next line; calling it earlier would throw.
        val contentAdapter = MediaContentAdapter(view.findViewById(R.id.expanded_title)) { carouselAdapter.getSelectedItem()?.mediaId }
        carouselAdapter = CarouselAdapter(context, contentAdapter, playerViewModel, this, args.getBoolean(ARG_CAROUSEL_MODE))
        // Each selection rebinds the rows; the favourite button then shows the selected station's state.
        carouselAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Overriding the payload form catches notifyItemRangeChanged with or without a
            // payload; notifyDataSetChanged goes to onChanged and does not refresh the button.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                playerViewModel.refreshFavouriteStatus(carouselAdapter.getSelectedItem(), UserPreferences.getInstance(context), false)
        })

        val carousel = view.findViewById<RecyclerView>(R.id.carousel)
        val layoutManager = CenterZoomLayoutManager(context, RecyclerView.HORIZONTAL, false, true)
        val snapHelper = LinearSnapHelper()
        carousel.layoutManager = layoutManager
        carousel.adapter = carouselAdapter
        // The snap helper settles each scroll on one centred item. The scroll listener is given
        // the same helper, layout manager and adapter.
        snapHelper.attachToRecyclerView(carousel)
        carousel.addOnScrollListener(CarouselScrollListener(snapHelper, layoutManager, carouselAdapter))

        // The browse root lists the sections; the stations are the children of the streams (or
        // favourites) section.
        val sectionPrefix = if (args.getBoolean(ARG_FAVOURITE_STREAM)) FAVOURITES_SECTION else STREAMS_SECTION
        playerViewModel.streamItems.observe(viewLifecycleOwner, Observer { items ->
            val section = items.firstOrNull { it.mediaId.startsWith(sectionPrefix) }
            // An emission with any item whose id starts with the prefix is taken as the section
            // list; any other non-empty one is taken as the stations, but only while the carousel
            // is still empty, so later emissions neither replace the list nor move the selection.
            if (section != null) {
                playerViewModel.subscribeToChildren(section.mediaId)
            } else if (items.isNotEmpty() && carouselAdapter.itemCount == 0) {
                carouselAdapter.setItems(items)
                // The station asked for, else the one playing, else the first.
                val index = carouselAdapter.indexOfMedia(args.getString(ARG_MEDIA_ID) ?: viewModel?.mediaItem?.value?.mediaId)
                    .coerceAtLeast(0)
                // A negative index has already become 0, the first station.
                carousel.scrollToPosition(index)
                carouselAdapter.setSelectedIndex(index)
            }
        })
        // Starts the first round, whose result reaches the observer above.
        playerViewModel.subscribeToChildren(ROOT)

        val epgAdapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
        view.findViewById<ListView>(R.id.epg_list).adapter = epgAdapter
        playerViewModel.epgEntries.observe(viewLifecycleOwner, Observer { entries ->
            epgAdapter.clear()
            // Each row is the airing time, then the title and artist of the first track in the
            // entry's first group. With no track, both are empty and only the time and the dash
            // remain.
            epgAdapter.addAll(entries.map { entry ->
                val track = entry.entry.firstOrNull()?.entry?.firstOrNull()
                "${DateUtils.formatTime(entry.airtime)} ${track?.title.orEmpty()} - ${track?.artist.orEmpty()}"
            })
        })

        val favouriteButton = view.findViewById<Button>(R.id.button_favourite)
        favouriteButton.setOnClickListener {
            carouselAdapter.getSelectedItem()?.let {
                // Acts on the carousel selection, which may differ from the playing station;
                // nothing happens with no selection.
                playerViewModel.toggleFavourite(it, UserPreferences.getInstance(context), this)
            }
        }
        // Follows favourite changes after a toggle or a selection change.
        playerViewModel.favouriteStatus.observe(viewLifecycleOwner, Observer { showFavourite(it) })

        view.findViewById<Button>(R.id.button_sleep_timer).setOnClickListener {
            // Uses viewModel's mediaItem, not the carousel selection; nothing happens while it has
            // no value.
            viewModel?.mediaItem?.value?.let { showSleepTimerFor(it) }
        }
        view.findViewById<Button>(R.id.button_sleep_sounds).setOnClickListener { openFragment(SleepFragment.newInstance()) }

        viewModel?.mediaItem?.observe(viewLifecycleOwner, Observer { item ->
            carouselAdapter.setPlayingIndex(carouselAdapter.indexOfMedia(item.mediaId))
            // Keeps the carousel's playing mark on the item now playing.
            carouselAdapter.setCurrentMedia(item)
            carouselAdapter.syncCurrentItem()
        })
        viewModel?.position?.observe(viewLifecycleOwner, Observer { state ->
            AudioState.setPlaying(state.mediaPlaybackState == PlaybackStateCompat.STATE_PLAYING)
            // Only STATE_PLAYING counts as playing; any other state sets false.
            carouselAdapter.refresh()
        })
    }

    private fun showFavourite(favourite: Boolean?) {
        // Null counts as not favourite.
        view?.findViewById<Button>(R.id.button_favourite)
            ?.setText(if (favourite == true) R.string.player_channel_fav_on else R.string.follow)
    }

    /** Favouring needs an account: the change waits for the registration and is sent after it. */
    override fun onPlaybackStop() {
        val item = carouselAdapter.getSelectedItem() ?: return
        val station = item.elementInfo?.stationId
        // The toggle is kept in favoriteToggle so that onActivityResult can pass it activity
        // results. Without a selected item or viewModel, nothing is done.
        val toggle = FavoriteToggle(viewModel ?: return).also { favoriteToggle = it }
        // The new state is the opposite of the one UserPreferences holds for the station.
        toggle.toggleFavorite(this, station, !UserPreferences.getInstance(requireContext()).isFavourite(station),
            item.mediaTitle, item.elementInfo?.taxonomy)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Does nothing until onPlaybackStop has made a toggle; the toggle's answer updates the
        // button.
        favoriteToggle?.onActivityResult(context, requestCode, resultCode, data) { showFavourite(it) }
    }

    /**
     * Only the favourite state is used; the remaining PlayerView callbacks do nothing.
     */
    override fun onMediaItemState(itemData: MediaItemData, isFavourite: Boolean, isPodcast: Boolean) = showFavourite(isFavourite)

    override fun onMediaListLoaded(mediaId: String?, status: EpisodeStatusStore.ListenStatus) {}

    override fun onPlaybackStart() {}

    override fun onPositionChanged(position: Int) {}

    override fun onMediaItemLoaded(item: MediaItemData, quartile: EpisodeStatusStore.EpisodeQuartile) {}

    override fun onMediaItemSelected(itemData: MediaItemData) {}

    override fun onProgressChanged(duration: Int) {}

    override fun onBuffering() {}

    override fun onErrorCode(errorCode: Int) {}

    override fun onLoading() {}

    override fun onEmpty() {}

    override fun onRetry() {}

    override fun onMessage(message: String) {}

    override fun onReset() {}

    companion object {
        private const val ARG_MEDIA_ID = "arg_media_id"
        private const val ARG_STREAM_URL = "arg_stream_url"
        private const val ARG_CAROUSEL_MODE = "arg_carousel_mode"
        private const val ARG_FAVOURITE_STREAM = "arg_favourite_stream"
        private const val ROOT = "/"
        private const val STREAMS_SECTION = "streams_root/"
        private const val FAVOURITES_SECTION = "favorite_root/"

        /**
         * carouselMode goes to CarouselAdapter; isFavouriteStream picks the favourites section
         * instead of the streams one.
         */
        fun newInstance(mediaId: String?, streamUrl: String?, carouselMode: Boolean, isFavouriteStream: Boolean): BaseMainFragment =
            ExpandedPlayerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MEDIA_ID, mediaId)
                    putString(ARG_STREAM_URL, streamUrl)
                    putBoolean(ARG_CAROUSEL_MODE, carouselMode)
                    putBoolean(ARG_FAVOURITE_STREAM, isFavouriteStream)
                }
            }
    }
}
