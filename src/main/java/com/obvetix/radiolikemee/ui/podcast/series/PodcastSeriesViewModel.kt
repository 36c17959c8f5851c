/*
 * Fetches a podcast series from RadioClient and publishes it as a single PodcastSeriesInfo through
 * seriesInfo, which the series screen and its info tab observe. onResult converts each episode,
 * formats durations and dates, and marks episodes whose uuid is among the downloaded files. It
 * then posts the whole result at once. Failures only invoke the caller's callback and publish
 * nothing.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ResultHandler
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.util.DateUtils
import com.obvetix.regiocastapi.model.PodcastDetails
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

class PodcastSeriesViewModel : ViewModel() {

    /**
     * Ignores modelClass and always builds a PodcastSeriesViewModel, hence the unchecked cast.
     */
    class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
        override fun <T: ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PodcastSeriesViewModel() as T
        }
    }

    private val seriesInfoData = MutableLiveData<PodcastSeriesInfo>()
    val seriesInfo: LiveData<PodcastSeriesInfo> = seriesInfoData

    /**
     * Each call starts a new request with no caching. A null context or id returns with no request
     * and no callback.
     */
    fun loadSeriesInfo(context: Context?, podcastId: String?, callback: (() -> Unit)?) {
        context ?: return
        podcastId ?: return

        val repo = RadioClient.getInstance(context)
        repo.loadSeries(podcastId, object : ResultHandler<PodcastDetails> {

            override fun onResult(response: PodcastDetails, headers: UpdateInfoHeaders?) {
                val episodes = ArrayList<PodcastSeriesEpisode>()
                val downloaded = DownloadService.listDownloadedFiles(context)

                response.episodes.orEmpty().forEach {
                    // Durations and publication times arrive in seconds and are multiplied by 1000
                    // before formatting, so a duration of 90 is formatted from 90000 ms.
                    episodes.add(
                        PodcastSeriesEpisode(
                            it.uuid,
                            it.title,
                            it.number,
                            it.duration,
                            DateUtils.formatDuration(it.duration * 1000L),
                            it.publication,
                            DateUtils.formatDate(it.publication * 1000L),
                            it.url,
                            downloaded = downloaded.find { id -> id == it.uuid } != null
                        )
                    )
                }

                // postValue lets the handler deliver from any thread. A missing uuid falls back to
                // the requested id, and a missing title or description becomes an empty string.
                seriesInfoData.postValue(PodcastSeriesInfo(
                    response.uuid ?: podcastId,
                    response.title.orEmpty(),
                    response.image?.selectForDensity(context),
                    response.description.orEmpty(),
                    response.count,
                    episodes,
                    response.miscellaneous?.iab
                ))
            }

            override fun onServerError(code: Int, message: String) {
                callback?.invoke()
            }

            override fun onMessage(message: String?) {
                callback?.invoke()
            }
        })
    }
}
