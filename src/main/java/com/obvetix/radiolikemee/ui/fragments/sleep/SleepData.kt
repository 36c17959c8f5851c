/*
 * Carries one sleep-timer item between screens as a Parcelable. Every field is a nullable string,
 * written by writeToParcel and rebuilt by CREATOR in the same fixed order, so a SleepData put into
 * a Bundle comes back field for field.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep

import android.os.Parcel
import android.os.Parcelable

/**
 * One item the sleep timer can play: a station ("stream", played by [channelId]), a podcast
 * episode ("episode", by [url], its position kept under [episodeId]) or a sleep sound ("static",
 * by [url]).
 */
data class SleepData(
    val duration: String?,
    val id: String?,
    val episodeId: String?,
    val imageUrl: String?,
    val channelId: String?,
    val elementName: String?,
    val title: String?,
    val type: String?,
    val uid: String?,
    val url: String?
) : Parcelable {

    /**
     * Writes the ten fields in constructor order, and createFromParcel reads them back by
     * position. Adding, removing or reordering a field must change both lists in the same way.
     * Null values pass through writeString and readString unchanged.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(duration)
        dest.writeString(id)
        dest.writeString(episodeId)
        dest.writeString(imageUrl)
        dest.writeString(channelId)
        dest.writeString(elementName)
        dest.writeString(title)
        dest.writeString(type)
        dest.writeString(uid)
        dest.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SleepData> = object : Parcelable.Creator<SleepData> {
            override fun createFromParcel(parcel: Parcel) = SleepData(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<SleepData?> = arrayOfNulls(size)
        }
    }
}
