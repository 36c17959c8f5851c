package com.obvetix.radiolikemee.util

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityChecker {

    /**
     * Whether the device has a connected network now.
     */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
