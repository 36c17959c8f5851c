/*
 * Screen that shows the podcast home list and opens a series screen when one is picked. Once the
 * activity is created, it gets the view model, observes the item list and the errors, and then
 * starts the load. Each new list builds a fresh PodcastHomeAdapter with this fragment as its
 * selection listener.
 */
package com.obvetix.radiolikemee.ui.podcast.home.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.sunshinelive.de.sunshinelive.R

import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesFragment

class PodcastsHomeFragment : BaseMainFragment(), PodcastSelectionListener {

    /**
     * Looked up on each access through requireView, so it can only be used while the view exists.
     */
    private val recycleViewHomePodcasts get() = requireView().findViewById<RecyclerView>(R.id.recycleViewHomePodcasts)
    private val imageViewBack get() = requireView().findViewById<View>(R.id.imageViewBack)

    companion object {
        @JvmStatic
        fun newInstance(): PodcastsHomeFragment {
            return PodcastsHomeFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_podcasts_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Signals a refresh to the base class before the load starts; notifyResumed follows when
        // data arrives.
        notifyRefresh()

        activity?.let {
            // The view model is scoped to this fragment and built with the application context.
            val viewModel =
                ViewModelProviders.of(this, PodcastHomeViewModel.PodcastHomeViewModelFactory(it.applicationContext))
                    .get(PodcastHomeViewModel::class.java)

            viewModel.podcasts.observe(viewLifecycleOwner, Observer<List<Any>> { podcasts ->
                val adapter = PodcastHomeAdapter(podcasts, this)

                recycleViewHomePodcasts.layoutManager = LinearLayoutManager(it)
                recycleViewHomePodcasts.adapter = adapter
                notifyResumed()
            })

            viewModel.errors.observe(viewLifecycleOwner, Observer {
                if (!it.isInvalid()) showDialog(0, it.data, null)
            })

            // The load starts on every onActivityCreated, including after the view is recreated.
            viewModel.loadPodcasts()
        }
    }

    override fun onSeriesSelected(id: String) {
        openFragment(PodcastSeriesFragment.newInstance(id), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageViewBack.setOnClickListener { activity?.onBackPressed() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
