/*
 * Checks in the background whether a URL answers a HEAD request with 200 and passes that URL, or
 * null, to a callback on the main thread.
 */
package com.obvetix.radiolikemee.commons

import android.os.AsyncTask
import java.net.HttpURLConnection
import java.net.URL

class UrlCheckTask(private val onResult: (url: String?) -> Unit) : AsyncTask<String, Any, String?>() {
    override fun doInBackground(vararg urls: String?): String? {
        // Expects at least one argument, and only the first is checked.
        val url = urls[0]
        if(url != null) {
            val exists = isUrlReachable(url)
            return if(exists) url else null
        } else return null
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        onResult(result)
    }

    companion object {
        fun isUrlReachable(url: String): Boolean {
            return try {
                // This static setting turns off redirect following for every HttpURLConnection in
                // the process, so a redirect counts as unreachable.
                HttpURLConnection.setFollowRedirects(false)
                val huc = URL(url).openConnection() as HttpURLConnection
                huc.requestMethod = "HEAD"
                (huc.responseCode == HttpURLConnection.HTTP_OK).also { huc.disconnect() }
            } catch (exception: Exception) {
                // Any failure, including a malformed URL, counts as unreachable.
                false
            }
        }
    }
}
