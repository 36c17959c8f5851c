/*
 * Maps an endpoint type string, read from the X-Endpoint-Url-Type request header, to the matching
 * URL field of an Endpoints config.
 */
package app.network

import com.obvetix.regiocastapi.model.Endpoints
import okhttp3.Headers

class EndpointResolver {

    companion object {

        /**
         * Returns null when endpoints is null, when the chosen field is null, or when the type
         * matches none of the keys; matching is exact and case-sensitive. For example, "epg"
         * returns endpoints.epg.
         */
        fun resolve(type: String, endpoints: Endpoints? ): String? {
            var resolvedUrl: String? = null

            when (type) {
                "podcast_feed" -> resolvedUrl = endpoints?.podcastFeed
                "podcast_home" -> resolvedUrl = endpoints?.podcastHome
                "start_page" -> resolvedUrl = endpoints?.startpage
                "pingback" -> resolvedUrl = endpoints?.pingback
                "sleep_aids" -> resolvedUrl = endpoints?.sleepAids
                "alarm_content_types" -> resolvedUrl = endpoints?.alarmContentTypes
                "alarm_sounds" -> resolvedUrl = endpoints?.alarmSounds
                "epg" -> resolvedUrl = endpoints?.epg
                "alarm" -> resolvedUrl = endpoints?.alarm
                "texts" -> resolvedUrl = endpoints?.texts
                "delete_sequence" -> resolvedUrl = endpoints?.deleteSequence
                "newsletter" -> resolvedUrl = endpoints?.newsletter
                "contact_form" -> resolvedUrl = endpoints?.contactForm
                "podcast_library" -> resolvedUrl = endpoints?.podcastLibrary
                "display_ads" -> resolvedUrl = endpoints?.displayAds
                "narrators" -> resolvedUrl = endpoints?.narrators
            }
            return resolvedUrl
        }

        /**
         * Returns null when the header is absent, which makes ConfigInterceptor forward the
         * request unchanged.
         */
        fun getEndpointType(headers: Headers) = headers["X-Endpoint-Url-Type"]

    }

}
