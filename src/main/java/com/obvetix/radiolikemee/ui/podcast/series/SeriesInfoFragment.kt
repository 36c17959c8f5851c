/*
 * Shows the series info text in the info tab, reading it from the view model owned by the parent
 * fragment rather than loading anything itself.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.sunshinelive.de.sunshinelive.R
import android.widget.TextView

class SeriesInfoFragment : Fragment() {

    private val textViewInfo get() = requireView().findViewById<TextView>(R.id.textViewInfo)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_series_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a parent fragment nothing is observed and the text stays as the layout defines
        // it. LiveData replays its latest value, so data loaded before this tab was created
        // appears at once.
        parentFragment?.let {
            val viewModel = ViewModelProviders
                    .of(it, PodcastSeriesViewModel.ViewModelFactory())
                    .get(PodcastSeriesViewModel::class.java)
            viewModel.seriesInfo.observe(viewLifecycleOwner, Observer(::onPodcastSeriesReceived))
        }
    }

    private fun onPodcastSeriesReceived(data: PodcastSeriesInfo) {
        textViewInfo.text = data.info
    }

    companion object {
        fun newInstance(): Fragment = SeriesInfoFragment()
    }
}
