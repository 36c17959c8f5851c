/*
 * Passes BannerInfo between components inside the app through LocalBroadcastManager under one
 * private action. Receivers join with register and leave with unregister. sendBannerInfo packs the
 * info with putBannerInfo, and receivers read it back with getBannerInfo.
 */
package com.obvetix.radiolikemee.ads.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obvetix.radiolikemee.ads.BannerInfo

object BannerBroadcaster {
    private const val ACTION_BANNER_INFO = "com.obvetix.radiolikemee.ads.banner.ACTION_BANNER_INFO"

    @JvmStatic
    fun register(context: Context, broadcastReceiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            broadcastReceiver, IntentFilter(
                ACTION_BANNER_INFO
            )
        )
    }

    @JvmStatic
    fun unregister(context: Context, broadcastReceiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Only receivers added through register get this, because the filter and the intent share
     * ACTION_BANNER_INFO.
     */
    fun sendBannerInfo(context: Context, bannerInfo: BannerInfo) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_BANNER_INFO).apply {
            putBannerInfo(this, bannerInfo)
        })
    }
}
