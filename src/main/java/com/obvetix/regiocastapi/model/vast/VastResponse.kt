/*
 * Maps a VAST XML ad response onto nested classes for the Simple XML framework. The path runs
 * VAST, Ad, InLine, then Creatives/Creative down to Linear or CompanionAds, with Impression
 * elements beside the creatives. Every class is non-strict and every element optional, so unknown
 * tags are ignored and absent ones leave fields at their defaults. Readers therefore have to
 * null-check each level on the way down.
 */
package com.obvetix.regiocastapi.model.vast

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/**
 * A VAST answer: one ad with its creatives (a linear audio part and companion banners) and
 * impression URLs.
 */
@Root(name = "VAST", strict = false)
class VastResponse {
    /**
     * Mapped as a single Element, so this holds one VastAd even though the name is plural.
     */
    @field:Element(name = "Ad", required = false)
    var ads: VastAd? = null

    @Root(strict = false)
    class VastAd {
        @field:Element(name = "InLine", required = false)
        var adContainer: VastInLine? = null
    }

    @Root(strict = false)
    class VastInLine {
        @field:ElementList(name = "Creatives", entry = "Creative", required = false)
        var ads: List<VastCreative>? = null

        /**
         * inline = true collects Impression elements that sit directly inside InLine with no
         * wrapper, unlike Creatives, which wraps its Creative entries.
         */
        @field:ElementList(entry = "Impression", inline = true, required = false)
        var impressions: List<VastImpression>? = null
    }

    @Root(strict = false)
    class VastCreative {
        @field:Element(name = "Linear", required = false)
        var linear: VastLinear? = null

        @field:Element(name = "CompanionAds", required = false)
        var companionAds: VastCompanionAds? = null
    }

    @Root(strict = false)
    class VastLinear {
        @field:Element(name = "Duration", required = false)
        var duration: String? = null

        @field:ElementList(name = "TrackingEvents", entry = "Tracking", required = false)
        var trackingEvents: List<VastTrackingEvent>? = null

        @field:Element(name = "MediaFiles", required = false)
        var mediaFiles: VastMediaFiles? = null
    }

    @Root(strict = false)
    class VastMediaFiles {
        /**
         * Maps one MediaFile element; its text body ends up in VastUrl.url.
         */
        @field:Element(name = "MediaFile", required = false)
        var mediaUrl: VastUrl? = null
    }

    @Root(strict = false)
    class VastCompanionAds {
        @field:Element(name = "Companion", required = false)
        var media: VastCompanion? = null
    }

    /** A companion banner: BannerAdLoader shows [staticResource] as its image and opens [target] on a tap. */
    @Root(strict = false)
    class VastCompanion {
        @field:Element(name = "CompanionClickThrough", required = false)
        var target: String? = null

        @field:Element(name = "StaticResource", required = false)
        var staticResource: VastUrl? = null

        @field:ElementList(name = "TrackingEvents", entry = "Tracking", required = false)
        var trackingEvents: List<VastTrackingEvent>? = null
    }

    @Root(strict = false)
    class VastUrl {
        @field:Text(required = false)
        var url: String? = null
    }

    @Root(strict = false)
    class VastTrackingEvent {
        /**
         * The Tracking element's event attribute goes here and its body into url. For example, a
         * Tracking tag with event "start" gives event "start" and the tag's text as url.
         */
        @field:Attribute(name = "event", required = false)
        var event: String? = null

        @field:Text(required = false)
        var url: String = ""
    }

    @Root(strict = false)
    class VastImpression {
        @field:Text(required = false)
        var url: String = ""
    }
}
