/*
 * Models one sleep aid item as Gson parses it from JSON, and carries it across Android parcels.
 * writeToParcel writes the strings in property order, with each of the two RcElementImage values
 * preceded by a presence int. The CREATOR companion reads that same layout back and calls the
 * constructor. Writer and reader have to change together: adding, removing or reordering a
 * property means editing both methods, or the reader misaligns on every field after the change.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, and flag-like values such as rcMustLogin or rcShowIrisBanner stay as
 * the JSON's strings; nothing here parses them into booleans.
 */
data class SleepAid(
	@SerializedName("duration")
	val duration: String?,
	@SerializedName("icon")
	val icon: String?,
	@SerializedName("id")
	val id: String?,
	@SerializedName("rc_audio_pre_roll_placement_id")
	val rcAudioPreRollPlacementId: String?,
	@SerializedName("rc_audio_pre_roll_zone_id")
	val rcAudioPreRollZoneId: String?,
	@SerializedName("rc_display_ad_placement_id")
	val rcDisplayAdPlacementId: String?,
	@SerializedName("rc_display_ad_zone_id")
	val rcDisplayAdZoneId: String?,
	@SerializedName("rc_element_id")
	val rcElementId: String?,
	@SerializedName("rc_element_image")
	val rcElementImage: RcElementImage?,
	@SerializedName("rc_element_image_text")
	val rcElementImageText: RcElementImage?,
	@SerializedName("rc_element_iris_station_id")
	val rcElementIrisStationId: String?,
	@SerializedName("rc_element_name")
	val rcElementName: String?,
	@SerializedName("rc_element_tag")
	val rcElementTag: String?,
	@SerializedName("rc_element_type")
	val rcElementType: String?,
	@SerializedName("rc_must_login")
	val rcMustLogin: String?,
	@SerializedName("rc_show_iris_banner")
	val rcShowIrisBanner: String?,
	@SerializedName("rc_show_logged_in_only")
	val rcShowLoggedInOnly: String?,
	@SerializedName("show")
	val show: String?,
	@SerializedName("title")
	val title: String?,
	@SerializedName("type")
	val type: String?,
	@SerializedName("uid")
	val uid: String?,
	@SerializedName("url_hq")
	val urlHq: String?,
	@SerializedName("url_lq")
	val urlLq: String?,
	@SerializedName("url_mq")
	val urlMq: String?,
	@SerializedName("url")
	val url: String?
) : Parcelable {
	// Nothing written to the parcel is a file descriptor, so no content flags are reported.
	override fun describeContents(): Int {
		return 0
	}

	// This field order is the parcel layout. createFromParcel must read in exactly this order, or
	// every later field shifts.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(duration)
		parcel.writeString(icon)
		parcel.writeString(id)
		parcel.writeString(rcAudioPreRollPlacementId)
		parcel.writeString(rcAudioPreRollZoneId)
		parcel.writeString(rcDisplayAdPlacementId)
		parcel.writeString(rcDisplayAdZoneId)
		parcel.writeString(rcElementId)
		// A 1/0 marker precedes each optional image so the reader knows whether image data
		// follows. A null image writes only the 0.
		if (rcElementImage != null) {
			parcel.writeInt(1)
			// The nested image writes its own fields inline. RcElementImage.CREATOR must consume
			// exactly what this writes, or the strings that follow are read from the wrong offset.
			rcElementImage.writeToParcel(parcel, 0)
		} else {
			parcel.writeInt(0)
		}
		// Example: a null rcElementImage and a present rcElementImageText write 0, then 1 and the
		// text image's data, then rcElementIrisStationId. The reader sees 0, skips the first
		// image, and reads the second.
		if (rcElementImageText != null) {
			parcel.writeInt(1)
			rcElementImageText.writeToParcel(parcel, 0)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(rcElementIrisStationId)
		parcel.writeString(rcElementName)
		parcel.writeString(rcElementTag)
		parcel.writeString(rcElementType)
		parcel.writeString(rcMustLogin)
		parcel.writeString(rcShowIrisBanner)
		parcel.writeString(rcShowLoggedInOnly)
		parcel.writeString(show)
		parcel.writeString(title)
		parcel.writeString(type)
		parcel.writeString(uid)
		parcel.writeString(urlHq)
		parcel.writeString(urlLq)
		parcel.writeString(urlMq)
		parcel.writeString(url)
	}

	// Naming the companion object CREATOR gives Java a static field of that name holding it, which
	// is what Parcelable requires.
	companion object CREATOR : Parcelable.Creator<SleepAid> {
		override fun createFromParcel(parcel: Parcel): SleepAid {
			// readString returns null where null was written, so the nullable strings round-trip
			// without markers.
			val duration = parcel.readString()
			val icon = parcel.readString()
			val id = parcel.readString()
			val rcAudioPreRollPlacementId = parcel.readString()
			val rcAudioPreRollZoneId = parcel.readString()
			val rcDisplayAdPlacementId = parcel.readString()
			val rcDisplayAdZoneId = parcel.readString()
			val rcElementId = parcel.readString()
			// Any nonzero marker means present. It must be read before the image data it guards.
			val rcElementImageExists = parcel.readInt() != 0
			val rcElementImage = if (rcElementImageExists)
				RcElementImage.CREATOR.createFromParcel(parcel)
			else null
			val rcElementImageTextExists = parcel.readInt() != 0
			val rcElementImageText = if (rcElementImageTextExists)
				RcElementImage.CREATOR.createFromParcel(parcel)
			else null
			val rcElementIrisStationId = parcel.readString()
			val rcElementName = parcel.readString()
			val rcElementTag = parcel.readString()
			val rcElementType = parcel.readString()
			val rcMustLogin = parcel.readString()
			val rcShowIrisBanner = parcel.readString()
			val rcShowLoggedInOnly = parcel.readString()
			val show = parcel.readString()
			val title = parcel.readString()
			val type = parcel.readString()
			val uid = parcel.readString()
			val urlHq = parcel.readString()
			val urlLq = parcel.readString()
			val urlMq = parcel.readString()
			val url = parcel.readString()
			// Arguments follow constructor order, not read order. Both match the property
			// declaration order here.
			return SleepAid(
				duration,
				icon,
				id,
				rcAudioPreRollPlacementId,
				rcAudioPreRollZoneId,
				rcDisplayAdPlacementId,
				rcDisplayAdZoneId,
				rcElementId,
				rcElementImage,
				rcElementImageText,
				rcElementIrisStationId,
				rcElementName,
				rcElementTag,
				rcElementType,
				rcMustLogin,
				rcShowIrisBanner,
				rcShowLoggedInOnly,
				show,
				title,
				type,
				uid,
				urlHq,
				urlLq,
				urlMq,
				url
			)
		}

		/**
		 * Parcelable.Creator contract: an array of the requested size, all null.
		 */
		override fun newArray(size: Int): Array<SleepAid?> {
			return arrayOfNulls(size)
		}
	}
}
