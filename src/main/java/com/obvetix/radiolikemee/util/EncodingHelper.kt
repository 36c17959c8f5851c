/*
 * Returns "base64" from Android 10 (API 29) on, and "utf-8" on older versions.
 */
package com.obvetix.radiolikemee.util

import android.os.Build

class EncodingHelper {
    companion object {
        @JvmStatic
        fun defaultEncoding(): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                "base64"
            else
                "utf-8"
        }
    }
}
