/*
 * Decides, each time the player asks for a media item, whether to put an ad in front of it, and
 * answers through AdLoader.Callback. For stream media it counts stream starts through AdManager,
 * then either fetches an iRIS display banner or a VAST audio ad; any other media gets null. Both
 * fetches finish in deliverAd, which broadcasts a banner if one was found. For an audio ad,
 * deliverAd also rewrites the metadata so the ad URL plays under a "vast_" prefixed media ID, and
 * it bumps the AdManager counters. lastMediaId is the only state kept between calls.
 */
package com.obvetix.radiolikemee.ads

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat.REPEAT_MODE_ONE
import android.widget.Toast
import app.network.ResultHandler
import com.obvetix.radiolikemee.ads.broadcast.BannerBroadcaster
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.music.MediaTypes.MediaType
import com.obvetix.radiolikemee.util.AppFlags
import com.obvetix.regiocastapi.model.DisplayAds
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
import com.obvetix.regiocastapi.model.vast.VastResponse
import com.example.android.uamp.media.AdLoader

class BannerAdLoader(context: Context) : AdLoader {

    private val adsManager = AdManager(context)
    private val eventTracker = VastTracker()

    /**
     * Media ID from the previous loadAd call, set at the end of every call whether or not the
     * media was a stream; a stream start is counted only when the incoming ID differs, so loading
     * the same item again does not increment the counter.
     */
    private var lastMediaId: String? = null

    /**
     * Choice for stream media: if the iRIS flag is set, repeatMode is REPEAT_MODE_ONE and
     * AdManager allows display ads, an iRIS banner is fetched. Otherwise a VAST ad is fetched only
     * when a VAST URL exists and an audio pre-roll is allowed; in every other case the callback
     * gets null right away.
     */
    override fun loadAd(
        context: Context,
        media: MediaMetadataCompat,
        repeatMode: Int?,
        callback: AdLoader.Callback
    ) {
        val vastUrl = media.getString("metadata_key_vast_url")
        val irisIds = media.getString("metadata_key_show_iris_banner")

        if (isStreamMedia(media)) {
            val isDisplayAd = adsManager.shouldShowDisplayAd
            val isAdMedia = adsManager.shouldShowAudioPreRoll

            if (lastMediaId == null ||
                lastMediaId != media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            ) {
                adsManager.incrementStreamStartCounter()
            }

            when {
                // String.toBoolean accepts only "true", ignoring case, so any other text in this
                // field leaves the iRIS path off.
                irisIds != null && irisIds.toBoolean() && repeatMode == REPEAT_MODE_ONE -> when {
                    isDisplayAd -> fetchIrisAd(media, context, isAdMedia, callback)
                    vastUrl.isNullOrEmpty() || !isAdMedia -> callback.onAdLoaded(null)
                    else -> fetchVastAd(media, context, vastUrl, callback)
                }

                vastUrl.isNullOrEmpty() || !isAdMedia -> callback.onAdLoaded(null)
                else -> fetchVastAd(media, context, vastUrl, callback)
            }
        } else
            callback.onAdLoaded(null)

        // This runs right after a fetch has been started, so it is updated before any network
        // callback arrives.
        lastMediaId = media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
    }

    /**
     * Loads display ads for the user's region and delivers the first shown banner without changing
     * the audio. If there is no such banner, it falls back to VAST under the same URL and pre-roll
     * conditions that loadAd uses.
     */
    private fun fetchIrisAd(
        media: MediaMetadataCompat,
        context: Context,
        isAdMedia: Boolean,
        callback: AdLoader.Callback
    ) {
        if (AppFlags.isDebug())
            Toast.makeText(context, "Fetching for iRIS ad", Toast.LENGTH_SHORT).show()

        RadioClient.getInstance(context).loadDisplayAds(UserPreferences.getInstance(context).regionId, object : ResultHandler<DisplayAds> {
            override fun onResult(response: DisplayAds, updateInfoHeaders: UpdateInfoHeaders?) {
                val irisAd = parseIrisAd(response)
                if (irisAd == null) {
                    // No iRIS banner available, fall back to a VAST ad
                    val vastUrl = media.getString("metadata_key_vast_url")
                    if (vastUrl.isNullOrEmpty() || !isAdMedia)
                        callback.onAdLoaded(null)
                    else
                        fetchVastAd(media, context, vastUrl, callback)
                    return
                }
                deliverAd(context, media, null, irisAd, callback)
            }

            // Errors still go through deliverAd with no ad, so the callback receives an unchanged
            // copy of the metadata rather than null.
            override fun onServerError(code: Int, error: String) {
                deliverAd(context, media, null, null, callback)
            }

            override fun onMessage(message: String?) {
                deliverAd(context, media, null, null, callback)
            }
        })
    }

    /**
     * Requests the VAST response. From it, this takes the audio URL from the first ad with a
     * linear and the banner from parseVastAd, delivers them, and then starts tracking the linear's
     * events and impressions for the parsed duration.
     */
    private fun fetchVastAd(
        media: MediaMetadataCompat,
        context: Context,
        vastUrl: String,
        callback: AdLoader.Callback
    ) {
        if (AppFlags.isDebug())
            Toast.makeText(context, "Fetching for VAST ad", Toast.LENGTH_SHORT).show()

        RadioClient.getInstance(context).loadVastAd(
            context,
            vastUrl,
            object : ResultHandler<VastResponse> {
                override fun onResult(response: VastResponse, updateInfoHeaders: UpdateInfoHeaders?) {
                    if (response.ads == null &&
                        AppFlags.isDebug()
                    ) {
                        Toast.makeText(context, "No ad in response", Toast.LENGTH_SHORT).show()
                    }

                    // The audio URL and tracking events come from the first ad with a linear.
                    // The click-through in parseVastAd comes from the first ad with companion ads,
                    // which may be a different ad.
                    val audioUrl = response.ads?.adContainer?.ads?.firstOrNull { o -> o.linear != null }
                        ?.linear?.mediaFiles?.mediaUrl?.url
                    val trackingEvents = response.ads?.adContainer?.ads?.firstOrNull { o -> o.linear != null }
                        ?.linear?.trackingEvents
                    val impressionUrls = response.ads?.adContainer?.impressions

                    val vastAd = parseVastAd(response)
                    // parseVastAd never returns null, so every successful response broadcasts a
                    // banner and increments the display counter, even when no companion image was
                    // found. If audioUrl is null, the media is passed on with its own URI.
                    deliverAd(context, media, audioUrl, vastAd, callback)

                    eventTracker.startTracking(context, trackingEvents, impressionUrls, vastAd.duration)
                }

                override fun onServerError(code: Int, error: String) {
                    deliverAd(context, media, null, null, callback)
                }

                override fun onMessage(message: String?) {
                    deliverAd(context, media, null, null, callback)
                }
            }
        )
    }

    private fun parseVastAd(response: VastResponse): BannerInfo {
        val imageUrl = response.ads?.adContainer?.ads?.firstOrNull { o -> o.companionAds != null }
            ?.companionAds?.media?.staticResource?.url
        val target = response.ads?.adContainer?.ads?.firstOrNull { o -> o.companionAds != null }
            ?.companionAds?.media?.target
        // Duration is given as "HH:MM:SS" or "HH:MM:SS.mmm", whose milliseconds are dropped
        val durationStrings = response.ads?.adContainer?.ads?.firstOrNull { o -> o.linear != null }
            ?.linear?.duration?.split(":")
        // Example: "00:01:30.250" splits into ["00","01","30.250"], giving 0*3600 + 1*60 + 30 = 90
        // seconds. A part that is not an integer makes toInt throw.
        val duration = if (durationStrings != null && durationStrings.size >= 3)
            (durationStrings[0].toInt() * 3600 + durationStrings[1].toInt() * 60 + durationStrings[2].substringBefore('.').toInt())
        else
            null
        val trackingEvents = response.ads?.adContainer?.ads?.firstOrNull { o -> o.companionAds != null }
            ?.companionAds?.media?.trackingEvents
        // These URLs come from the companion's tracking events, not from the linear events used
        // for the audio tracking above.
        val eventUrls = ArrayList<String>()
        trackingEvents?.forEach { event -> eventUrls.add(event.url) }
        return BannerInfo("banner_type_vast", imageUrl, target, duration?.toLong(), eventUrls)
    }

    /**
     * Returns the first entry whose type is "banner" and that has show set. It returns null when
     * the result is missing, empty or has no match, and the banner carries no duration or events.
     */
    private fun parseIrisAd(irisAd: DisplayAds): BannerInfo? {
        val entries = irisAd.result?.result ?: return null
        if (entries.isEmpty())
            return null
        entries.forEach { entry ->
            if (entry.type == "banner" && entry.show)
                return BannerInfo("banner_type_iris", entry.url, entry.target, null, null)
        }
        return null
    }

    /**
     * Always calls the callback with a copy built from the original metadata, so the caller gets
     * non-null metadata even when both the banner and the audio URL are absent.
     */
    private fun deliverAd(
        context: Context,
        media: MediaMetadataCompat,
        vastMediaUrl: String?,
        bannerInfo: BannerInfo?,
        callback: AdLoader.Callback
    ) {
        val builder = MediaMetadataCompat.Builder(media)

        if (bannerInfo != null) {
            BannerBroadcaster.sendBannerInfo(context, bannerInfo)
            adsManager.incrementDisplayAdCounter()
        }

        // Example: media ID "station1" becomes "vast_station1", the URI is replaced by the ad's
        // audio URL, and the ad flag is set to "true"; stripVastPrefix and isVastId read this
        // prefix back.
        if (vastMediaUrl != null) {
            builder.apply {
                putString(
                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                    addVastPrefix(media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                )
                putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, vastMediaUrl)
                putString("metadata_key_is_ad_media", true.toString())
            }
            adsManager.incrementAudioAdCounter()
        }

        callback.onAdLoaded(builder.build())
    }

    /**
     * A missing media type counts as non-stream, but an unknown type name makes MediaType.valueOf
     * throw IllegalArgumentException.
     */
    private fun isStreamMedia(media: MediaMetadataCompat): Boolean {
        val mediaTypeString = media.getString("metadata_key_media_type")
            ?: return false
        val mediaType = MediaType.valueOf(mediaTypeString)
        return mediaType == MediaType.STREAM || mediaType == MediaType.FAVOURITE_STREAM
    }

    companion object {

        /**
         * "vast_abc" gives "abc", "abc" is returned unchanged, and null stays null; a false
         * startsWith becomes null so the elvis falls back to the input.
         */
        fun stripVastPrefix(vastId: String?): String? {
            return vastId?.startsWith("vast_")?.let { if (it) vastId else null }?.substring(5)
                ?: vastId
        }

        /**
         * Null input gives false.
         */
        fun isVastId(url: String?): Boolean {
            return url?.startsWith("vast_") ?: false
        }

        private fun addVastPrefix(mediaId: String): String {
            return "vast_" + mediaId
        }
    }
}
