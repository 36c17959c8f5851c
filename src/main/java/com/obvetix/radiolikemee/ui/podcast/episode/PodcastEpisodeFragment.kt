/*
 * Shows one podcast episode in a full-screen dialog and drives its playback through
 * PodcastEpisodeViewModel. The episode comes from loadEpisode with the arguments, or from the
 * playing item. Once showEpisode stores it in episode, every handler and observer acts on it, and
 * before that they do nothing. Playback state reaches the seek bar only while this episode is the
 * one playing. Heard-state broadcasts are received between onStart and onStop, and share requests
 * go to the target fragment, or else to the parent.
 */
package com.obvetix.radiolikemee.ui.podcast.episode

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.sunshinelive.de.sunshinelive.R
import com.example.android.uamp.media.MusicService
import com.obvetix.radiolikemee.commons.imageloader.ImageLoader
import com.obvetix.radiolikemee.music.MediaSessionConnection
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.ui.podcast.series.EpisodePodcastHeardTracker
import com.obvetix.radiolikemee.util.DateUtils

/**
 * The episode screen, shown over the app: cover, title, series, full description, play/pause, a
 * seek bar that shows and sets the position (resumed from the episode's marker), the heard mark
 * (by hand, or by the tracker at 90 %) and sharing. Without an episode it shows the one playing.
 */
class PodcastEpisodeFragment : DialogFragment() {

    /**
     * Implemented by the fragment that opens the episode; only onShareRequested is called here.
     */
    interface PodcastEpisodeListener {
        fun onShareRequested(title: String, podcastId: String)

        fun showSleepTimerFor(data: MediaItemData)
    }

    private lateinit var viewModel: PodcastEpisodeViewModel
    private var episode: MediaItemData? = null

    private val heardReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only a broadcast whose id equals the shown episode's id changes the box; a missing
            // flag unchecks it.
            if (intent.getStringExtra(EpisodePodcastHeardTracker.EXTRA_HEARD_ID) == episode?.mediaId) {
                view?.findViewById<CheckBox>(R.id.checkBoxHeard)?.isChecked =
                    intent.getBooleanExtra(EpisodePodcastHeardTracker.EXTRA_HEARD, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A light full-screen theme without a title bar for the dialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_podcast_episode, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext().applicationContext
        val connection = MediaSessionConnection.getInstance(context, ComponentName(context, MusicService::class.java))
        viewModel = ViewModelProviders.of(this, PodcastEpisodeViewModel.EpisodeViewModelFactory(context, connection))
            .get(PodcastEpisodeViewModel::class.java)

        val parentId = arguments?.getString(ARG_PARENT_ID)
        val episodeId = arguments?.getString(ARG_EPISODE_ID)
        val data = if (parentId != null && episodeId != null) {
            viewModel.loadEpisode(parentId, episodeId)
            // The load is requested before its LiveData is observed below.
            viewModel.loadedEpisode()
        } else {
            viewModel.nowPlayingEpisode()
        }
        data.observe(viewLifecycleOwner, Observer(::showEpisode))
        viewModel.position.observe(viewLifecycleOwner, Observer {
            // Before an episode is shown isCurrent is false, so positions are dropped; a null
            // position shows as 0.
            if (isCurrent()) showPosition(it.position ?: 0L, it.mediaPlaybackState == PlaybackStateCompat.STATE_PLAYING)
        })
        // Progress is a list of id and position pairs. Only this episode's pair is shown, with the
        // pause label.
        viewModel.getEpisodeProgress().observe(viewLifecycleOwner, Observer { progress ->
            progress.firstOrNull { it.first == episode?.mediaId }?.let { showPosition(it.second, true) }
        })

        view.findViewById<Button>(R.id.buttonPlayPause).setOnClickListener {
            val id = episode?.mediaId ?: return@setOnClickListener
            // Pauses only when this episode is current and playing; otherwise, including when this
            // episode is current but paused, it plays the episode by id.
            if (isCurrent() && viewModel.isPlaybackActive()) viewModel.pausePlayback() else viewModel.playMediaById(id)
        }
        view.findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // The bar counts seconds, so progress 95 seeks to 95000 ms. Only the end of a drag
            // seeks, so moving the thumb does not flood the player.
            override fun onStopTrackingTouch(seekBar: SeekBar) = seekTo(seekBar.progress * 1000L)
        })
        view.findViewById<CheckBox>(R.id.checkBoxHeard).setOnClickListener {
            // The box's state after the click is saved as the heard mark.
            episode?.let { item -> viewModel.heardTracker().markEpisode(item.mediaId, (it as CheckBox).isChecked) }
        }
        view.findViewById<Button>(R.id.buttonShare).setOnClickListener {
            // The title may be empty; with no listener found, the tap does nothing.
            val item = episode ?: return@setOnClickListener
            ((targetFragment ?: parentFragment) as? PodcastEpisodeListener)?.onShareRequested(item.mediaTitle.orEmpty(), item.mediaId)
        }
    }

    /** Seeks the playing episode; for one that isn't playing, moves its resume marker. */
    fun seekTo(positionMs: Long) {
        val id = episode?.mediaId ?: return
        // The shown position moves at once, with the play label, until the next position update.
        if (isCurrent() && viewModel.isPlaybackActive()) viewModel.seekPlaybackTo(positionMs) else viewModel.savePosition(id, positionMs)
        showPosition(positionMs, false)
    }

    override fun onStart() {
        super.onStart()
        // The receiver is registered only while started, so broadcasts sent while stopped are
        // missed.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(heardReceiver, IntentFilter(EpisodePodcastHeardTracker.ACTION_HEARD))
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(heardReceiver)
        super.onStop()
    }

    /**
     * Compares the shown episode with viewModel's playing item; false while no episode is shown.
     */
    private fun isCurrent() = episode != null && viewModel.mediaItem.value?.mediaId == episode?.mediaId

    private fun showEpisode(item: MediaItemData) {
        val view = view ?: return
        episode = item
        view.findViewById<TextView>(R.id.textViewTitle).text = item.mediaTitle
        view.findViewById<TextView>(R.id.textViewSubtitle).text = item.mediaArtist
        view.findViewById<TextView>(R.id.textViewDescription).text = item.description
        // The bar's max is the duration as is, and the same number times 1000 is shown as the
        // total, so the duration is read in seconds; a missing duration becomes 0.
        view.findViewById<SeekBar>(R.id.seekBar).max = (item.duration ?: 0L).toInt()
        view.findViewById<CheckBox>(R.id.checkBoxHeard).isChecked = viewModel.heardTracker().isEpisodeHeard(item.mediaId)
        ImageLoader.getInstance().load(requireContext(), view.findViewById<ImageView>(R.id.imageViewCover),
            item.elementInfo?.coverUrl, resources.configuration.screenWidthDp)
        // Starts from the saved marker; the label shows pause only when this episode is playing.
        showPosition(viewModel.getSavedPosition(item.mediaId), isCurrent() && viewModel.isPlaybackActive())
    }

    private fun showPosition(positionMs: Long, playing: Boolean) {
        val view = view ?: return
        // Milliseconds become whole seconds: 95400 ms sets progress 95.
        view.findViewById<SeekBar>(R.id.seekBar).progress = (positionMs / 1000).toInt()
        view.findViewById<TextView>(R.id.textViewPosition).text =
            DateUtils.formatMinutesSeconds(positionMs) + " / " +
                DateUtils.formatMinutesSeconds((episode?.duration ?: 0L) * 1000)
        view.findViewById<Button>(R.id.buttonPlayPause).setText(if (playing) R.string.podcast_pause else R.string.podcast_play)
    }

    companion object {
        private const val ARG_PARENT_ID = "ARG_PARENT_ID"
        private const val ARG_EPISODE_ID = "ARG_EPISODE_ID"

        /**
         * Shows the episode [episodeId] of the browse folder [parentId], or the playing episode
         * when either is null, on the back stack as "PodcastFragment". [listener], when it is a
         * [PodcastEpisodeListener] of the same manager, gets the share requests.
         */
        @JvmStatic
        fun open(fragmentManager: FragmentManager, parentId: String?, episodeId: String?, listener: Fragment?) {
            val fragment = PodcastEpisodeFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_PARENT_ID, parentId)
                putString(ARG_EPISODE_ID, episodeId)
            }
            // setTargetFragment is used only for a fragment in the same manager; otherwise share
            // requests reach only a parent fragment that is a listener.
            listener?.takeIf { it.fragmentManager === fragmentManager }?.let { fragment.setTargetFragment(it, 0) }
            // Shown in a transaction with a back-stack entry, so Back removes the dialog through
            // that entry.
            fragment.show(fragmentManager.beginTransaction().addToBackStack("PodcastFragment"), "PodcastFragment")
        }
    }
}
