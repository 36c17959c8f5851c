/*
 * Holds one definition record, made up of an alarm content id, a show and a title, that Gson fills
 * from JSON. It is parcelled as three strings in constructor order, which createFromParcel reads
 * back in the same sequence.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DefinitionsEntry(
    @SerializedName("alarmContentId")
    private val alarmContentId: String,

    @SerializedName("show")
    private val show: String,

    @SerializedName("title")
    private val title: String
) : Parcelable {

    override fun describeContents() = 0
    /**
     * Writes alarmContentId, show and title in that order. Definitions relies on this fixed width
     * of three strings per entry.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(alarmContentId)
            writeString(show)
            writeString(title)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefinitionsEntry>
                = object : Parcelable.Creator<DefinitionsEntry> {

            // Reads the three strings in the order they were written. Each `!!` throws if that
            // position holds null.
            override fun createFromParcel(parcel: Parcel) =
                DefinitionsEntry(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<DefinitionsEntry?> =
                kotlin.arrayOfNulls(size)
        }
    }
}
