/*
 * Shows the sleep aids in a two-column grid and opens the sleep timer for the chosen one. The
 * fragment and SleepChannelsAdapter share one SleepViewModel: the adapter is built with it,
 * sleepAids fills the grid, and each value of selectedSleep marks that item and opens the screen
 * from SleepTimerFactory.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment

/**
 * The sleep aids from the backend's catalogue; picking one opens the sleep timer for it.
 */
class SleepFragment : BaseMainFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sleep, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sleepViewModel = ViewModelProviders.of(this).get(SleepViewModel::class.java)
        val adapter = SleepChannelsAdapter(requireContext(), sleepViewModel)
        val list = view.findViewById<RecyclerView>(R.id.sleep_list)
        list.layoutManager = GridLayoutManager(context, 2)
        list.adapter = adapter
        // Observers are tied to viewLifecycleOwner, so they are removed with the view and added
        // again each time onViewCreated runs.
        sleepViewModel.sleepAids.observe(viewLifecycleOwner, Observer { adapter.setItems(it) })
        sleepViewModel.selectedSleep.observe(viewLifecycleOwner, Observer {
            adapter.setSelectedSleep(it)
            openFragment(SleepTimerFactory.create(it))
        })
        // Requested after the observers are registered; it runs on every view creation, so the
        // list is reloaded each time.
        sleepViewModel.loadSleepAids()
    }

    companion object {
        @JvmStatic
        fun newInstance(): BaseMainFragment = SleepFragment()
    }
}
