/*
 * Shows media items as cover rows in a RecyclerView, tracks which row is selected and which is
 * playing, and turns taps into scrolling or play/pause calls on PlayerViewModel. carouselMode
 * splits behaviour: in carousel mode, playback uses mediaContentAdapter's current media id,
 * records playingIndex and reports to the PlayerView; outside it, selection loads the EPG. Callers
 * drive it through setItems, setCurrentMedia, setSelectedIndex and setSelectedCoverUrl. Each of
 * these rebinds all rows, and bindItem picks pause, play, progress or the station name for each
 * row. Scrolling only works once the adapter is attached to its RecyclerView.
 */
package com.obvetix.radiolikemee.ui.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.commons.imageloader.ImageLoader
import com.obvetix.radiolikemee.commons.tracking.AccountStore
import com.obvetix.radiolikemee.music.EpisodeStatusStore
import com.obvetix.radiolikemee.music.audio.AudioState
import com.obvetix.radiolikemee.music.MediaTypes.MediaType
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.PlayerView
import com.obvetix.radiolikemee.util.VisibilitySwitcher

class CarouselAdapter : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder> {
    private val context: Context
    private val mediaContentAdapter: MediaContentAdapter
    private val viewModel: PlayerViewModel
    /**
     * Set in onAttachedToRecyclerView; scrollToIndex returns early until then.
     */
    private lateinit var rvCarousel: RecyclerView
    val items: MutableList<MediaItemData> = ArrayList()
    /**
     * Media last passed to setCurrentMedia; outside carousel mode, syncCurrentItem finds its row
     * by media id.
     */
    private var currentMedia: MediaItemData? = null
    private var selectedCoverUrl: String? = null

    /**
     * Keeps track of the last selected item of the carousel.
     */
    private var selectedIndex = -1

    /**
     * Keeps track of the index of the last played item.
     */
    private var playingIndex = -1
    /**
     * Last value given to setLooping; setCurrentMedia hands it to
     * mediaContentAdapter.updateLooping again.
     */
    private var looping = false
    /**
     * True while carouselMode is on and the stream was playing when last computed, in the
     * constructor or setCurrentMedia. While true, rows never show pause or progress, and a tap on
     * the selected row always starts a new stream.
     */
    private var initialized: Boolean
    private val actionsListener: PlayerView
    private val carouselMode: Boolean

    constructor(
        context: Context,
        mediaContentAdapter: MediaContentAdapter,
        playerFragmentViewModel: PlayerViewModel,
        mediaActionsListener: PlayerView,
        carouselMode: Boolean
    ) {
        this.context = context
        this.mediaContentAdapter = mediaContentAdapter
        this.viewModel = playerFragmentViewModel
        this.actionsListener = mediaActionsListener
        this.carouselMode = carouselMode
        initialized = shouldPlayOnStart()
    }

    fun getSelectedItem(): MediaItemData? {
        return if (selectedIndex == -1) null else items[selectedIndex]
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun getPlayingIndex(): Int {
        return playingIndex
    }

    fun setPlayingIndex(index: Int) {
        playingIndex = index
    }

    /**
     * Cover of the first podcast episode whose mediaId equals the view model's ad target id; null
     * when the episode list holds no value or nothing matches.
     */
    private val currentEpisodeCoverUrl: String?
        private get() {
            val mediaId = viewModel.getAdTargetId()
            val episodes = viewModel.podcastEpisodes.getValue()
                ?: return null
            for (episode in episodes) {
                if (episode.mediaId == mediaId) {
                    return episode.elementInfo?.coverUrl
                }
            }
            return null
        }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * True only outside carousel mode, with a selected row whose elementInfo marks it as default
     * favorite; a null elementInfo counts as false.
     */
    val isCurrentLive: Boolean
        get() = !carouselMode && selectedIndex != -1 &&
            (items[selectedIndex].elementInfo?.isDefaultFavorite ?: false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        return CarouselViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_station, parent, false), this
        )
    }

    fun shouldPlayOnStart(): Boolean {
        return carouselMode && viewModel.isStreamPlaying
    }

    fun refresh() {
        // Every state change in this class rebinds all rows through this same payload call, and
        // bindItem recomputes each row's icon and cover.
        notifyItemRangeChanged(0, itemCount, 1)
    }

    fun syncCurrentItem() {
        var newIndex = -1
        val currentMedia = currentMedia
        if (currentMedia != null) {
            // The target is playingIndex in carousel mode, or the row of currentMedia otherwise;
            // no current media leaves -1, which scrollToIndex ignores. selectedIndex itself is not
            // changed here.
            newIndex = if (carouselMode) playingIndex else indexOfMedia(currentMedia.mediaId)
        }
        if (newIndex != selectedIndex) {
            scrollToIndex(newIndex)
        }
    }

    private fun scrollToIndex(index: Int) {
        if (index != -1) {
            if (!::rvCarousel.isInitialized) return
            // While the list is hidden, scrollCarousel positions it and then reveals it; a visible
            // list just animates to the row.
            if (rvCarousel.visibility == View.INVISIBLE) {
                scrollCarousel(rvCarousel, index)
            } else {
                rvCarousel.smoothScrollToPosition(index)
            }
        }
    }

    /**
     * Linear scan returning the first row with an equal mediaId, so duplicates resolve to the
     * lowest index; a null id or no match gives -1.
     */
    fun indexOfMedia(mediaId: String?): Int {
        if (mediaId != null) {
            if (items.isEmpty()) return -1
            var index = 0
            for (item in items) {
                if (mediaId == item.mediaId) return index
                ++index
            }
        }
        return -1
    }

    private fun showProgress(holder: CarouselViewHolder) {
        holder.visibilityController.showOnly(holder.progressBar)
    }

    private fun showStationName(holder: CarouselViewHolder) {
        // The name is chosen only while AudioState reports playing; otherwise null is passed
        // instead of the name view.
        holder.visibilityController.showOnly(if (AudioState.isPlaying()) holder.stationName else null)
    }

    private fun showPauseIcon(holder: CarouselViewHolder) {
        holder.visibilityController.showOnly(holder.pauseImage)
    }

    private fun showPlayIcon(holder: CarouselViewHolder) {
        holder.visibilityController.showOnly(holder.playImage)
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = items[position]
        val title = item.mediaTitle
        holder.stationName.text = title
        bindItem(item, position, holder)
    }

    /**
     * Because the payload overload is overridden, RecyclerView binds through it, and this overload
     * does nothing.
     */
    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        // NO-OP
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
        mediaContentAdapter.setLooping(looping)
    }

    fun scrollToMedia(mediaId: String) {
        val mediaIndex = indexOfMedia(mediaId)
        scrollToIndex(mediaIndex)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.rvCarousel = recyclerView
    }

    /**
     * Replaces the list wholesale; selectedIndex and playingIndex keep their numbers and now refer
     * to positions in the new list.
     */
    fun setItems(carouselItems: List<MediaItemData>) {
        items.clear()
        items.addAll(carouselItems)
        notifyDataSetChanged()
    }

    fun setCurrentMedia(newMedia: MediaItemData) {
        currentMedia = newMedia
        // initialized is recomputed from the current stream state before the rows are rebound.
        initialized = shouldPlayOnStart()
        mediaContentAdapter.updateLooping(looping)
        notifyItemRangeChanged(0, itemCount, 1)
    }

    fun setSelectedCoverUrl(url: String?) {
        selectedCoverUrl = url
        notifyItemRangeChanged(0, itemCount, 1)
    }

    private fun scrollCarousel(carouselLayout: RecyclerView?, last: Int) {
        // Jumps to the neighbouring row, then smooth-scrolls to the target, so the animation
        // covers one step: last 0 jumps to 1 and last 5 jumps to 4. The list becomes visible 800
        // ms later.
        carouselLayout!!.scrollToPosition(last + if (last == 0) 1 else -1)
        carouselLayout.smoothScrollToPosition(last)
        mainHandler.postDelayed({ carouselLayout.setVisibility(View.VISIBLE) }, 800)
    }

    private fun playItem(data: MediaItemData, index: Int) {
        var url: String?
        val currentId = data.mediaId
        val playbackState = viewModel.position.value
        val isLive = data.mediaType === MediaType.FAVOURITE_STREAM
        // && binds tighter than ||, so a new stream starts when the item differs from both the ad
        // target id and playingIndex, or whenever initialized is set. Otherwise an ad blocks the
        // tap, playing or buffering pauses, any other state resumes, and a null playback state
        // does nothing. Example: selected row 3, playingIndex 3, state PAUSED, initialized false
        // leads to playStream with the item's id, or currentMedia's id in carousel mode.
        if (currentId != viewModel.getAdTargetId() && index != playingIndex || initialized) {
            // New stream
            url = if (carouselMode) mediaContentAdapter.currentMediaId() else currentId
            playStream(url, index, isLive)
        } else if (viewModel.isAdPlaying()) {
            // Currently playing ad do nothing
            return
        } else if (playbackState != null) {
            when (playbackState.mediaPlaybackState) {
                PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> viewModel.pausePlayback()
                else -> {
                    url = currentId
                    if (carouselMode) {
                        url = currentMedia?.mediaId
                        // A missing or empty current media id falls back to mediaContentAdapter's
                        // current id.
                        if (url.isNullOrEmpty()) url = mediaContentAdapter.currentMediaId()
                    }
                    playStream(url, index, isLive)
                }
            }
        }
    }

    private fun playStream(url: String?, index: Int, isLive: Boolean) {
        // The middle argument depends only on carouselMode. Only in carousel mode is the row
        // stored as playingIndex and the listener told the media is SEMI_LISTENED.
        viewModel.playMediaOrDefer(url, if (carouselMode) 0 else 2, isLive)
        if (carouselMode) {
            playingIndex = index
            actionsListener.onMediaListLoaded(
                url, EpisodeStatusStore.ListenStatus.SEMI_LISTENED
            )
        }
    }

    private fun bindItem(data: MediaItemData, index: Int, holder: CarouselViewHolder) {
        val context = holder.itemView.context
        var showPauseIcon = false
        var showProgress = false
        val wasSelected = selectedIndex == index
        val coverUrl = getCoverUrl(wasSelected, data)
        // Only an active row reads playback state. The selected row shows progress when buffering,
        // pause when playing and the play icon otherwise; other rows show pause when active and
        // playing, else the station name. Example: selectedIndex 2, playingIndex 2, BUFFERING,
        // initialized false gives the progress bar, and PLAYING gives the pause icon.
        if (isActive(index, data)) {
            val playbackState = viewModel.position.value
            val playbackStatus = if (playbackState == null) null else playbackState.mediaPlaybackState
            showPauseIcon = playbackStatus == PlaybackStateCompat.STATE_PLAYING && !initialized
            showProgress = playbackStatus == PlaybackStateCompat.STATE_BUFFERING && !initialized
        }
        if (wasSelected) {
            if (showProgress) {
                showProgress(holder)
            } else if (showPauseIcon) {
                showPauseIcon(holder)
            } else {
                showPlayIcon(holder)
            }
        } else if (showPauseIcon) {
            showPauseIcon(holder)
        } else {
            showStationName(holder)
        }
        // An IllegalArgumentException from the image loader is swallowed, leaving the row's text
        // and icon as already set.
        try {
            ImageLoader.getInstance().load(
                context, holder.coverImage, coverUrl, false,
                R.drawable.station_cover_placeholder,
                context.getResources().getBoolean(R.bool.RoundedCorners),
                width = holder.itemView.context.getResources()
                    .getDimension(R.dimen.station_cover_width).toInt()
            )
        } catch (ignored: IllegalArgumentException) {
        }
    }

    private fun getCoverUrl(wasSelected: Boolean, data: MediaItemData): String? {
        var coverUrl: String? = null
        // Outside carousel mode, the selected row uses selectedCoverUrl and other rows their own
        // elementInfo cover, which is null when elementInfo is missing.
        if (carouselMode) {
            // The selected row in carousel mode prefers currentEpisodeCoverUrl and falls back to
            // selectedCoverUrl.
            coverUrl = if (wasSelected) currentEpisodeCoverUrl ?: selectedCoverUrl else data.elementInfo?.coverUrl
        } else if (wasSelected) {
            coverUrl = selectedCoverUrl
        } else if (data.elementInfo != null) {
            coverUrl = data.elementInfo!!.coverUrl
        }
        return coverUrl
    }

    /**
     * @return whether media corresponding to the index is active
     */
    private fun isActive(index: Int, data: MediaItemData): Boolean {
        // A row matching the ad target id counts as active even if it is not playingIndex, so two
        // rows can be active at once.
        return playingIndex == index || viewModel.getAdTargetId() == data.mediaId
    }

    /**
     * Selecting the same index again is a no-op, and index must be a valid position in items.
     * Carousel mode subscribes to the item's children and records the station with AccountStore;
     * otherwise the item's EPG is loaded.
     */
    fun setSelectedIndex(index: Int) {
        if (selectedIndex != index) {
            selectedIndex = index
            val data = items[index]
            val title = data.mediaTitle
            val elementInfo = data.elementInfo
            // selectedCoverUrl now holds the selected item's cover URL, which getCoverUrl uses for
            // the selected row.
            selectedCoverUrl = elementInfo?.coverUrl
            mediaContentAdapter.onTitleChanged(title)
            notifyItemRangeChanged(0, itemCount, 1)
            if (carouselMode) {
                viewModel.subscribeToChildren(data.mediaId)
                AccountStore.trackStation(context, title, elementInfo?.taxonomy)
            } else {
                viewModel.loadEpgOf(items[index])
            }
        }
    }

    class CarouselViewHolder(view: View, private val carouselAdapter: CarouselAdapter) :
        RecyclerView.ViewHolder(view) {
        val pauseImage: ImageView
        val playImage: ImageView
        val coverImage: ImageView
        val stationName: TextView
        val progressBar: ProgressBar
        val visibilityController: VisibilitySwitcher

        init {
            pauseImage = view.findViewById(R.id.imagePause)
            playImage = view.findViewById(R.id.imagePlay)
            coverImage = view.findViewById(R.id.cover)
            stationName = view.findViewById(R.id.station_name)
            progressBar = view.findViewById(com.example.android.uamp.media.R.id.progressBar)
            visibilityController = VisibilitySwitcher(
                listOf(
                    pauseImage, playImage, progressBar, stationName
                )
            )
            // Tapping another row scrolls to it; tapping the selected row plays or pauses it. A row
            // without a position (the list changed, not yet laid out) ignores the tap.
            view.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val data = carouselAdapter.items[adapterPosition]
                if (adapterPosition != carouselAdapter.selectedIndex) {
                    carouselAdapter.scrollToIndex(adapterPosition)
                } else {
                    carouselAdapter.playItem(data, adapterPosition)
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all adapter instances and bound to the main looper, so the delayed reveal in
         * scrollCarousel runs on the UI thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
