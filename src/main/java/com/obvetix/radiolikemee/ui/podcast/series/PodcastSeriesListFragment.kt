/*
 * Shows the parent's series as a list and keeps each row in step with two sources: the shared view
 * model, which delivers the series, and local broadcasts, which report download progress and heard
 * changes. Both only change fields of the episode objects held in series and then redraw the whole
 * list. The download service is bound in onStart and unbound in onStop, and the receiver follows
 * the same window, so clicks and updates only act while the fragment is started. Download clicks
 * go to the bound service, and row clicks open the episode screen through the parent fragment.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.music.EpisodeStatusStore
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment

/**
 * The "Episodes" tab: one row per episode of the parent's series, with length and date, the heard
 * mark and the download (start, progress and cancel, delete). A tap on a row opens the episode.
 */
class PodcastSeriesListFragment : Fragment() {

    /**
     * Null until the view model first delivers; the adapter and the receiver treat null as an
     * empty list.
     */
    private var series: PodcastSeriesInfo? = null
    /**
     * Set only while bound; null means download clicks are ignored.
     */
    private var downloads: DownloadService? = null
    private val adapter = EpisodeAdapter()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            downloads = (binder as DownloadService.ServiceBinder).getService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            downloads = null
        }
    }

    /**
     * Handles both actions registered in onStart. The heard action sets one episode's heard mark,
     * and any other action is read as a download update with id, progress and an optional error.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts that arrive before the series is loaded are dropped.
            val episodes = series?.episodes ?: return
            if (intent.action == EpisodePodcastHeardTracker.ACTION_HEARD) {
                episodes.find { it.id == intent.getStringExtra(EpisodePodcastHeardTracker.EXTRA_HEARD_ID) }
                    ?.isHeard = intent.getBooleanExtra(EpisodePodcastHeardTracker.EXTRA_HEARD, false)
            } else {
                val episode = episodes.find { it.id == intent.getStringExtra("id") } ?: return
                val error = intent.getStringExtra("error")
                if (error != null) Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                // Example: progress 100 with no error marks the episode downloaded and not
                // downloading, and progress 40 leaves it downloading. Any error clears both flags
                // after the toast, whatever progress was sent.
                episode.progress = intent.getIntExtra("progress", 0)
                episode.downloaded = error == null && episode.progress == 100
                episode.isDownloading = error == null && !episode.downloaded
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_podcast_series_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerViewEpisodes).also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        // The parent's view model holds the series, as for SeriesInfoFragment.
        parentFragment?.let {
            // Keyed to the parent fragment, so this tab gets the view model instance the parent
            // holds rather than one of its own.
            ViewModelProviders.of(it, PodcastSeriesViewModel.ViewModelFactory()).get(PodcastSeriesViewModel::class.java)
                .seriesInfo.observe(viewLifecycleOwner, Observer { info ->
                    val store = EpisodeStatusStore(view.context)
                    // The heard mark is reread from the store on every delivery; a missing entry
                    // counts as not heard.
                    info.episodes.forEach { episode -> episode.isHeard = store.getHeard(episode.id) == true }
                    series = info
                    adapter.notifyDataSetChanged()
                })
        }
    }

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        // BIND_AUTO_CREATE starts the service if needed; downloads is filled only once
        // onServiceConnected runs.
        context.bindService(Intent(context, DownloadService::class.java), connection, Context.BIND_AUTO_CREATE)
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
            IntentFilter("download_podcast").apply { addAction(EpisodePodcastHeardTracker.ACTION_HEARD) })
    }

    override fun onStop() {
        val context = requireContext()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        context.unbindService(connection)
        // Cleared by hand, since unbinding by the client does not call onServiceDisconnected.
        downloads = null
        super.onStop()
    }

    /**
     * Cycles a row's button: a downloaded episode is deleted, a running download is cancelled, and
     * anything else starts a download.
     */
    private fun onDownloadClicked(episode: PodcastSeriesEpisode) {
        val service = downloads ?: return
        when {
            // deleteDownload's result is negated, so a successful delete clears the mark and a
            // failed one keeps it.
            episode.downloaded -> episode.downloaded = !service.deleteDownload(episode.id, requireContext())
            episode.isDownloading -> service.cancelDownload(episode.id).also { episode.isDownloading = false }
            else -> service.startDownload(requireContext().applicationContext, episode.id, episode.url)
                .also { episode.isDownloading = true }
        }
        // Every branch resets the percentage, so a new download's label starts at 0 and a
        // cancelled one keeps no old value.
        episode.progress = 0
        adapter.notifyDataSetChanged()
    }

    private fun onEpisodeClicked(episode: PodcastSeriesEpisode) {
        // Nothing opens without a parent, since the episode screen is opened on the parent's
        // fragment manager.
        val seriesFragment = parentFragment ?: return
        // Episodes are browsed under their series' title (MediaBrowseTree).
        PodcastEpisodeFragment.open(seriesFragment.requireFragmentManager(), series?.title, episode.id, seriesFragment)
    }

    private inner class EpisodeAdapter : RecyclerView.Adapter<EpisodeHolder>() {
        override fun getItemCount() = series?.episodes?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EpisodeHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_podcast_episode, parent, false)
        )

        override fun onBindViewHolder(holder: EpisodeHolder, position: Int) {
            // A null series leaves the row untouched.
            val episode = series?.episodes?.get(position) ?: return
            val view = holder.itemView
            view.findViewById<TextView>(R.id.textViewEpisodeTitle).text = episode.title
            view.findViewById<TextView>(R.id.textViewEpisodeInfo).text = "${episode.durationString} · ${episode.dateString}"
            view.findViewById<CheckBox>(R.id.checkBoxHeard).isChecked = episode.isHeard
            view.findViewById<Button>(R.id.buttonDownload).also {
                it.text = when {
                    episode.downloaded -> getString(R.string.podcast_download_delete)
                    // The cancel label takes the current progress as its format argument.
                    episode.isDownloading -> getString(R.string.podcast_download_cancel, episode.progress)
                    else -> getString(R.string.podcast_download)
                }
                // Both listeners capture the episode bound here; a rebind of the holder replaces
                // them.
                it.setOnClickListener { onDownloadClicked(episode) }
            }
            view.setOnClickListener { onEpisodeClicked(episode) }
        }
    }

    private class EpisodeHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = PodcastSeriesListFragment()
    }
}
