package app.network

import com.obvetix.regiocastapi.model.Endpoints
import okhttp3.Headers

class EndpointResolver {

    companion object {

        /**
         * Unknown types, null endpoints and unset entries all yield null, so the caller keeps the
         * request's original URL.
         */
        fun resolve(type: String, endpoints: Endpoints? ): String? {
            var resolvedUrl: String? = null

            // Type names must match the header value exactly, including case.
            when (type) {
                "podcast_feed" -> resolvedUrl = endpoints?.getPodcastFeed()
                "podcast_home" -> resolvedUrl = endpoints?.getPodcastHome()
                "start_page" -> resolvedUrl = endpoints?.getStartpage()
                "pingback" -> resolvedUrl = endpoints?.getPingback()
                "sleep_aids" -> resolvedUrl = endpoints?.getSleepAids()
                "alarm_content_types" -> resolvedUrl = endpoints?.getAlarmContentTypes()
                "alarm_sounds" -> resolvedUrl = endpoints?.getAlarmSounds()
                "epg" -> resolvedUrl = endpoints?.getEpg()
                "alarm" -> resolvedUrl = endpoints?.getAlarm()
                "texts" -> resolvedUrl = endpoints?.getTexts()
                "delete_sequence" -> resolvedUrl = endpoints?.getDeleteSequence()
                "newsletter" -> resolvedUrl = endpoints?.getNewsletter()
                "contact_form" -> resolvedUrl = endpoints?.getContactForm()
                "podcast_library" -> resolvedUrl = endpoints?.getPodcastLibrary()
                "display_ads" -> resolvedUrl = endpoints?.getDisplayAds()
                "narrators" -> resolvedUrl = endpoints?.getNarrators()
            }
            return resolvedUrl
        }

        /**
         * Null when the request has no type header; ConfigInterceptor then forwards it unchanged.
         */
        fun getEndpointType(headers: Headers) = headers["X-Endpoint-Url-Type"]

    }

}
