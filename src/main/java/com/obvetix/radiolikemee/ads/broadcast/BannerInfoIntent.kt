/*
 * Stores and reads a BannerInfo as a Parcelable intent extra under one private key, so both the
 * writing and the reading side must go through these functions.
 */
package com.obvetix.radiolikemee.ads.broadcast

import android.content.Intent
import com.obvetix.radiolikemee.ads.BannerInfo

private const val ARG_BANNER_INFO = "com.obvetix.radiolikemee.ads.banner.ARG_BANNER_INFO"

// PUBLISH
fun putBannerInfo(intent: Intent, info: BannerInfo) = intent.putBannerInfoExtra(info)

private fun Intent.putBannerInfoExtra(info: BannerInfo) {
    putExtra(ARG_BANNER_INFO, info)
}

// GET
fun Intent.getBannerInfo(): BannerInfo? = getParcelableExtra<BannerInfo>(ARG_BANNER_INFO)
