/*
 * Loads the podcast home data and exposes it as a flat list for the adapter, along with a stream
 * of error messages. loadPodcasts asks RadioClient for the home payload. A result is flattened
 * into the highlight followed by the non-null sections and posted to podcasts; server errors and
 * messages are emitted to errors. The factory lets the fragment pass a Context into the
 * constructor.
 */
package com.obvetix.radiolikemee.ui.podcast.home.adapter

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.network.ResultHandler

import com.obvetix.radiolikemee.commons.ResultLiveData
import com.obvetix.radiolikemee.commons.SingleDataWrapper
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.regiocastapi.model.PodcastHome
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

class PodcastHomeViewModel(private val context: Context) : ViewModel() {

    private val mutablePodcasts = MutableLiveData<List<Any>>()
    val podcasts: LiveData<List<Any>> = mutablePodcasts

    private val mutableErrors = ResultLiveData<String>()
    val errors: LiveData<SingleDataWrapper<String>> = mutableErrors

        fun loadPodcasts() {
            RadioClient.getInstance(context.applicationContext)
                .loadPodcastHome(object : ResultHandler<PodcastHome> {
                    override fun onResult(response: PodcastHome, headers: UpdateInfoHeaders?) {
                        val items = mutableListOf<Any>()
                        // A missing highlight is skipped, so the list may start with a section; if
                        // both parts are missing, the list is empty.
                        response.highlight?.let { items.add(it) }
                        response.sections?.forEach {
                            if (it != null) items.add(it)
                        }

                        // The value is set directly, so this callback has to run on the main
                        // thread.
                        mutablePodcasts.value = items
                    }

                    override fun onServerError(code: Int, message: String) {
                        mutableErrors.emit(message)
                    }

                    override fun onMessage(message: String?) {
                        mutableErrors.emit(message.orEmpty())
                    }
                })
        }

    class PodcastHomeViewModelFactory(private val context: Context) :
        ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PodcastHomeViewModel(context) as T
        }
    }
}
