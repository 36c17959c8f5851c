/*
 * Loads the alarm channel elements from the start page of the user's region and caches them, so
 * later calls are answered at once from memory. The callback fires on every outcome: with the
 * elements of the "alarmchannels" section, or with the current, possibly empty, cache when that
 * section is missing or the request fails. An empty result is not treated as cached, so the next
 * call asks the server again.
 */
package com.obvetix.radiolikemee.ui.screens.alarm

import android.content.Context
import app.network.ResultHandler
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.regiocastapi.model.Element
import com.obvetix.regiocastapi.model.StartPage
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

internal typealias OnChannelsLoadedListener = (channels: List<Element>) -> Unit

internal class ChannelLoader(private val context: Context) {

  private val channels = ArrayList<Element>()


  fun loadChannels(callback: OnChannelsLoadedListener) {
    if (channels.isNotEmpty()) {
      // The cached list itself is passed, so a later clear and refill also changes what earlier
      // receivers hold.
      callback.invoke(channels)
    } else {
      val radioClient = RadioClient.getInstance(context)
      val preferences = UserPreferences.getInstance(context)

      radioClient.loadStartPage(preferences.regionId, object : ResultHandler<StartPage> {

        override fun onResult(response: StartPage, updateInfoHeaders: UpdateInfoHeaders?) {
          val sections = response.sections
          for (section in sections) {
            if (section.internalIdentifier == "alarmchannels") {
              channels.clear()
              channels.addAll(section.elements)

              callback.invoke(channels)
              // Only the first matching section is used.
              return
            }
          }
          callback.invoke(channels)
        }

        override fun onServerError(statusCode: Int, message: String) {
          callback.invoke(channels)
        }

        override fun onMessage(message: String?) {
          callback.invoke(channels)
        }
      })
    }
  }

  companion object
}
