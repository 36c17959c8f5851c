/*
 * Loads the sleep-aid catalogue through RadioClient, flattens it into SleepData for the grid and
 * holds the user's pick. Outside code only sees read-only LiveData; the mutable backing fields are
 * written here alone.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.ResultHandler
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.regiocastapi.model.SleepAids
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

/**
 * The backend's sleep aids as [SleepData], and the one the user picked.
 */
class SleepViewModel(application: Application) : AndroidViewModel(application) {
    private val sleepAidsData = MutableLiveData<List<SleepData>>()
    val sleepAids: LiveData<List<SleepData>> = sleepAidsData

    private val selectedSleepData = MutableLiveData<SleepData>()
    val selectedSleep: LiveData<SleepData> = selectedSleepData

    fun loadSleepAids() {
        val context = getApplication<Application>()
        RadioClient.getInstance(context).loadSleepAids(object : ResultHandler<SleepAids> {
            override fun onResult(result: SleepAids, updateInfo: UpdateInfoHeaders?) {
                // The catalogue is a list of groups, each with its own entries. A null list counts
                // as empty, and the groups' entries are joined in order, so groups of 3 and 2 give
                // 5 items.
                val entries = result.result.entry.orEmpty().flatMap { it.entry }
                sleepAidsData.postValue(entries.toSleepDataList(context.resources.displayMetrics.density))
            }

            // Errors and messages are dropped, so sleepAids keeps its last value or never emits.
            override fun onServerError(code: Int, description: String) {}

            override fun onMessage(message: String?) {}
        })
    }

    fun selectSleep(sleep: SleepData) {
        selectedSleepData.value = sleep
    }
}
