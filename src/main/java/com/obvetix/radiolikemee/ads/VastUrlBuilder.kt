/*
 * Builds VAST ad request URLs in two steps. buildVastBaseUrl combines the configured ad server
 * with an element's zone IDs, and buildVastRequestUrl adds the per-request parameters to that
 * base. The tracking-allowed setting in UserPreferences decides which identity, location and
 * companion-zone values are sent. Session, coordinates and zones are read from PrefManager each
 * time, so the URL reflects the stored values at call time.
 */
package com.obvetix.radiolikemee.ads

import android.content.Context
import android.net.Uri
import com.obvetix.radiolikemee.commons.PrefManager
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.regiocastapi.model.Config
import com.obvetix.regiocastapi.model.Element
import kotlin.random.Random

object VastUrlBuilder {

    /**
     * Returns null when config is null or the server value is blank or "0"; zone or player IDs
     * that are null or blank are left out by appendParam.
     */
    fun buildVastBaseUrl(config: Config?, element: Element): String? {
        return config
            ?.adswizzServer
            ?.takeUnless { it.isBlank() || it == "0" }
            ?.let { vastBaseUrl -> Uri.parse(vastBaseUrl).buildUpon() }
            ?.appendParam("aw_0_1st.playerid", config.adswizzPlayerIdAndroid)
            ?.appendParam("zoneId", element.adswizzZoneId)
            ?.appendParam("companionZones", element.adswizzCompanionZoneId)
            ?.build()
            ?.toString()
    }

    fun buildVastRequestUrl(context: Context, baseUrl: String): String {
        val sessionId = PrefManager.getSessionId(context)

        val hasGdprConsent = UserPreferences.getInstance(context).isTrackingAllowed

        // Location is sent only with consent and when both stored coordinates are nonzero. It is
        // rounded to three decimals, e.g. 52.52437 gives "52.524".
        val longitude = if (!hasGdprConsent || PrefManager.getLongitude(context) == 0.0 || PrefManager.getLatitude(context) == 0.0) {
            null
        } else {
            PrefManager.getLongitude(context).formatDouble(3)
        }

        val latitude = if (!hasGdprConsent || PrefManager.getLongitude(context) == 0.0 || PrefManager.getLatitude(context) == 0.0) {
            null
        } else {
            PrefManager.getLatitude(context).formatDouble(3)
        }

        // Without consent the session ID is sent as listenerid, while kuid and the companion zones
        // are omitted.
        val listenerId = if (!hasGdprConsent) {
            sessionId
        } else {
            UserPreferences.getInstance(context).listenerId
        }

        val kuid = if (!hasGdprConsent) null else listenerId

        val companionZones = if (!hasGdprConsent) null else buildCompanionZones(context)

        return Uri.parse(baseUrl)
            .buildUpon()
            .appendQueryParameter("protocolVersion", "2.0-compliant")
            .appendQueryParameter("reqType", "AdsSetup")
            .appendQueryParameter("companionType", "STATIC")
            .appendParam("aw_0_1st.kuid", kuid)
            .appendParam("listenerid", listenerId)
            .appendQueryParameter("cb", Random.nextInt(0, Int.MAX_VALUE).toString())
            .appendParam("lat", latitude)
            .appendParam("lon", longitude)
            .appendParam("aw_0_1st.ksg", companionZones)
            .appendQueryParameter("aw_0_req.gdpr", hasGdprConsent.toString())
            .appendQueryParameter("awparams","companionAds:true")
            .appendQueryParameter("aw_0_1st.key", (System.currentTimeMillis() / 1000).toString())
            .build()
            .toString()
    }

    /**
     * Example: "a, b" becomes ["a","b"] with each zone trimmed and quoted. A stored value without
     * a comma, even a single zone, yields null, as does a missing or empty value.
     */
    fun buildCompanionZones(context: Context): String? {
        val zones = mutableListOf<String>().apply {
            PrefManager.getCompanionZones(context)
                ?.takeIf { it.isNotEmpty() && it.contains(",") }
                ?.split(",")
                ?.forEach { zone -> add("\"${zone.trim()}\"") }
        }
        return if (zones.isEmpty()) null else "[${zones.joinToString(separator = ",")}]"
    }
}
