/*
 * Holds the alarm settings sent under fixed JSON keys and copies them to and from a Parcel as a
 * string list followed by nine strings. A Parcel carries no field names, so the constructor and
 * writeToParcel must list the fields in the same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmBody(
        @SerializedName("alarmContentTypes")
        val alarmContentTypes: List<String>,
        @SerializedName("alarmTime")
        val alarmTime: String,
        @SerializedName("introJingle")
        val introJingle: String?,
        @SerializedName("narratorId")
        val narratorId: String?,
        @SerializedName("personalizedName")
        val personalizedName: String?,
        @SerializedName("postalCode")
        val postalCode: String?,
        @SerializedName("radioStreamId")
        val radioStreamId: String?,
        @SerializedName("sequenceId")
        val sequenceId: String?,
        @SerializedName("sleepTimeHours")
        val sleepTimeHours: String,
        @SerializedName("sleepTimeMinutes")
        val sleepTimeMinutes: String) : Parcelable {
    /**
     * Arguments are read by position: the first readString is alarmTime and the last is
     * sleepTimeMinutes, matching the write order below.
     */
    constructor(parcel: Parcel) : this(
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The list is written together with its length, which createStringArrayList uses to
        // rebuild it.
        parcel.writeStringList(alarmContentTypes)
        parcel.writeString(alarmTime)
        parcel.writeString(introJingle)
        parcel.writeString(narratorId)
        parcel.writeString(personalizedName)
        parcel.writeString(postalCode)
        parcel.writeString(radioStreamId)
        parcel.writeString(sequenceId)
        // Sleep time is kept as two separate strings, hours and then minutes, so swapping these
        // two lines would silently exchange the values on read.
        parcel.writeString(sleepTimeHours)
        parcel.writeString(sleepTimeMinutes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlarmBody> {
        override fun createFromParcel(parcel: Parcel): AlarmBody {
            return AlarmBody(parcel)
        }

        override fun newArray(size: Int): Array<AlarmBody?> {
            return arrayOfNulls(size)
        }
    }

}
