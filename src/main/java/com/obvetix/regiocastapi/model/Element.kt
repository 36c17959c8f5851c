/*
 * Element holds one content entry that Gson fills from the JSON keys named in each
 * @SerializedName, and it implements Parcelable so Android can pass it between components.
 * writeToParcel and the Parcel constructor are two halves of one fixed layout: every value is
 * written and read back in the same sequence, with nothing in the parcel marking which field a
 * value belongs to. Nullable nested Images are preceded by an int presence flag, the episode list
 * by a flag and then a count, and taxonomy is written with no flag. Android rebuilds instances
 * through CREATOR, which calls the Parcel constructor.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Flags such as mustLogin, showIrisBanner and showLoggedInOnly stay as raw strings from the JSON,
 * and this class never interprets them; the two iris ids are the only Int fields and the only ones
 * written with writeInt.
 */
data class Element(
    @SerializedName("adswizz_zone_id")
    val adswizzZoneId: String?,
    @SerializedName("adswizz_companion_zone_id")
    val adswizzCompanionZoneId: String?,
    @SerializedName("adswizz_companion_fallback_zone_id")
    val adswizzCompanionFallbackZoneId: String?,
    @SerializedName("audio_pre_roll_placement_id")
    val audioPreRollPlacementId: String,
    @SerializedName("audio_pre_roll_zone_id")
    val audioPreRollZoneId: String,
    @SerializedName("display_ad_placement_id")
    val displayAdPlacementId: String,
    @SerializedName("display_ad_zone_id")
    val displayAdZoneId: String,
    @SerializedName("element_id")
    val elementId: String,
    @SerializedName("element_image")
    val elementImage: Image?,
    @SerializedName("element_image_text")
    val elementImageText: Image?,
    @SerializedName("element_iris_station_id")
    val elementIrisStationId: Int,
    @SerializedName("element_iris_series_id")
    val elementIrisSeriesId: Int,
    @SerializedName("element_name")
    val elementName: String,
    @SerializedName("element_tag")
    val elementTag: String,
    @SerializedName("element_type")
    val elementType: String,
    @SerializedName("mc_epg_id")
    val mcEpgId: String,
    @SerializedName("mc_flow_id")
    val mcFlowId: String,
    @SerializedName("mc_show")
    val mcShow: String?,
    @SerializedName("mc_rerun")
    val mcRerun: String,
    @SerializedName("episodes")
    val episodes: List<Episode>?,
    @SerializedName("mc_stream_url_hq")
    val mcStreamUrlHq: String,
    @SerializedName("mc_stream_url_lq")
    val mcStreamUrlLq: String,
    @SerializedName("mc_stream_url_mq")
    val mcStreamUrlMq: String,
    @SerializedName("mc_airtime_episode")
    val mcAirtimeEpisode: String,
    @SerializedName("mc_audio_file")
    val mcAudioFile: String,
    @SerializedName("mc_duration")
    val mcDuration: String,
    @SerializedName("element_description")
    val elementDescription: String,
    @SerializedName("element_link_target")
    val elementLinkTarget: String?,
    @SerializedName("element_link_target_topic")
    val elementLinkTargetTopic: String,
    @SerializedName("element_link_target_copy")
    val elementLinkTargetCopy: String,
    @SerializedName("must_login")
    val mustLogin: String?,
    @SerializedName("show_iris_banner")
    val showIrisBanner: String,
    @SerializedName("show_logged_in_only")
    val showLoggedInOnly: String?,
    @SerializedName("chat_agent_type")
    val chatAgentType: String?,
    @SerializedName("chat_agent_id")
    val chatAgentId: String?,
    @SerializedName("chat_key")
    val chatKey: String?,
    @SerializedName("chat_key_value")
    val chatKeyValue: String?,
    @SerializedName("taxonomy")
    val taxonomy: Taxonomy,
    @SerializedName("target")
    val target: String
) : Parcelable {
    // Arguments are read positionally in the order writeToParcel wrote them, so they line up with
    // the primary constructor's parameters one to one. For properties declared non-null the read
    // uses !!, so a null string at that position throws NullPointerException during unparceling.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Image.CREATOR.createFromParcel(parcel) else null,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            // Count followed by the episodes, without per-item markers
            var count = parcel.readInt()
            // The capacity is preset from the count. A count of 0 yields an empty list rather than
            // null, which keeps an empty episode list distinct from an absent one after a round
            // trip.
            val list = ArrayList<Episode>(count)
            // The loop counts down to zero: with a count of 3 it reads exactly three Episodes and
            // then stops, leaving the parcel positioned at the high-quality stream URL.
            while (count != 0) {
                list.add(Episode.CREATOR.createFromParcel(parcel))
                count--
            }
            list
        } else null,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        Taxonomy.CREATOR.createFromParcel(parcel),
        parcel.readString()!!
    )

    // Any field added to the class must be written here and read in the Parcel constructor at the
    // same position. Otherwise every later value is read into the wrong property, or the reads run
    // past the end of the parcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adswizzZoneId)
        parcel.writeString(adswizzCompanionZoneId)
        parcel.writeString(adswizzCompanionFallbackZoneId)
        parcel.writeString(audioPreRollPlacementId)
        parcel.writeString(audioPreRollZoneId)
        parcel.writeString(displayAdPlacementId)
        parcel.writeString(displayAdZoneId)
        parcel.writeString(elementId)
        // Writes 1 followed by the Image's own data, or a lone 0 for null. The reader checks
        // readInt() != 0 before it calls Image.CREATOR.
        if (elementImage != null) {
            parcel.writeInt(1)
            // Nested objects are written with flags 0 rather than the caller's flags.
            elementImage.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (elementImageText != null) {
            parcel.writeInt(1)
            elementImageText.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(elementIrisStationId)
        parcel.writeInt(elementIrisSeriesId)
        parcel.writeString(elementName)
        parcel.writeString(elementTag)
        parcel.writeString(elementType)
        parcel.writeString(mcEpgId)
        parcel.writeString(mcFlowId)
        parcel.writeString(mcShow)
        parcel.writeString(mcRerun)
        // Layout is flag, size, then each episode back to back. For example, two episodes give 1,
        // 2, episode, episode; an empty list gives 1, 0; null gives just 0.
        if (episodes != null) {
            parcel.writeInt(1)
            parcel.writeInt(episodes.size)
            for (episode in episodes) {
                episode.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(mcStreamUrlHq)
        parcel.writeString(mcStreamUrlLq)
        parcel.writeString(mcStreamUrlMq)
        parcel.writeString(mcAirtimeEpisode)
        parcel.writeString(mcAudioFile)
        parcel.writeString(mcDuration)
        parcel.writeString(elementDescription)
        parcel.writeString(elementLinkTarget)
        parcel.writeString(elementLinkTargetTopic)
        parcel.writeString(elementLinkTargetCopy)
        parcel.writeString(mustLogin)
        parcel.writeString(showIrisBanner)
        parcel.writeString(showLoggedInOnly)
        parcel.writeString(chatAgentType)
        parcel.writeString(chatAgentId)
        parcel.writeString(chatKey)
        parcel.writeString(chatKeyValue)
        // Taxonomy is non-null, so it is written with no presence flag, and the reader calls
        // Taxonomy.CREATOR on it directly.
        taxonomy.writeToParcel(parcel, 0)
        parcel.writeString(target)
    }

    // Returning 0 reports that the parcel contains no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Because the companion is named CREATOR, Kotlin emits a static CREATOR field on Element.
    // Android looks up that field by name when it recreates Parcelables.
    companion object CREATOR : Parcelable.Creator<Element> {
        override fun createFromParcel(parcel: Parcel): Element {
            return Element(parcel)
        }

        /**
         * Returns an array of nulls sized as requested, which the caller fills with instances from
         * createFromParcel.
         */
        override fun newArray(size: Int): Array<Element?> {
            return arrayOfNulls(size)
        }
    }

}
