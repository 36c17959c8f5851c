/*
 * Turns result codes from EpisodeDownloadService into calls on a DownloadCallback, on the thread
 * of the given Handler.
 */
package com.obvetix.radiolikemee.receivers

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.obvetix.radiolikemee.services.EpisodeDownloadService

class EpisodeDownloadReceiver(private val callback: DownloadCallback, handler: Handler) :
    ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        // Code 0 carries progress in percent, and a missing bundle gives 0. Code 2 signals an
        // error, and any other code is ignored.
        when (resultCode) {
            0 -> callback.onProgress(resultData?.getInt(EpisodeDownloadService.EXTRA_PROGRESS, 0) ?: 0)
            2 -> callback.onError()
        }
    }

    interface DownloadCallback {

        fun onProgress(progress: Int)

        fun onError()
    }
}
