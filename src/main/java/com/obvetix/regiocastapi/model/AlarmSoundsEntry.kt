/*
 * Holds one alarm-sound record that Gson fills from the JSON keys in the annotations, and turns it
 * into an Android Parcel so it can be passed between components. Parcel stores no field names, so
 * writeToParcel and CREATOR must use the same order: relativePath, show, title, url.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmSoundsEntry(
    @SerializedName("relativePath")
    private val relativePath: String,

    @SerializedName("show")
    private val show: String,

    @SerializedName("title")
    private val title: String,

    @SerializedName("url")
    private val url: String
) : Parcelable {

    override fun describeContents() = 0
    /**
     * Writes the four strings in constructor order, and any reordering here must also be made in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(relativePath)
            writeString(show)
            writeString(title)
            writeString(url)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlarmSoundsEntry>
                = object : Parcelable.Creator<AlarmSoundsEntry> {

            // Reads the strings back in the order they were written. Each `!!` throws a
            // NullPointerException if the parcel returns null at that position.
            override fun createFromParcel(parcel: Parcel) =
                AlarmSoundsEntry(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<AlarmSoundsEntry?> =
                kotlin.arrayOfNulls(size)
        }
    }
}
