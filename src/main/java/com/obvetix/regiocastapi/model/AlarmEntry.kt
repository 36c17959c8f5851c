/*
 * Describes one alarm as returned in JSON: an optional Delete plus nine optional strings such as
 * status, station and playlist. writeToParcel and the Parcel constructor must handle them in the
 * same order: the Delete flag and its data first, then the strings from message through
 * statusCode.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmEntry(
        @SerializedName("delete")
        val delete: Delete?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("playlist")
        val playlist: String?,
        @SerializedName("readyAt")
        val readyAt: String?,
        @SerializedName("sequence")
        val sequence: String?,
        @SerializedName("sequenceId")
        val sequenceId: String?,
        @SerializedName("station")
        val station: String?,
        @SerializedName("stationShortname")
        val stationShortname: String?,
        @SerializedName("status")
        val status: String?,
        @SerializedName("statusCode")
        val statusCode: String?) : Parcelable {
    /**
     * The first int decides whether a Delete follows, and a 0 yields null so that the next read is
     * message.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) Delete.CREATOR.createFromParcel(parcel) else null,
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
        // The nested Delete may be absent, so a 1 or 0 marker tells the reader whether to parse
        // it. writeString needs no marker because it records null strings itself.
        if (delete != null) {
            parcel.writeInt(1)
            delete.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // For example, an entry with no delete and message "ok" writes 0, then "ok", then the
        // eight remaining strings.
        parcel.writeString(message)
        parcel.writeString(playlist)
        parcel.writeString(readyAt)
        parcel.writeString(sequence)
        parcel.writeString(sequenceId)
        parcel.writeString(station)
        parcel.writeString(stationShortname)
        parcel.writeString(status)
        parcel.writeString(statusCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlarmEntry> {
        override fun createFromParcel(parcel: Parcel): AlarmEntry {
            return AlarmEntry(parcel)
        }

        override fun newArray(size: Int): Array<AlarmEntry?> {
            return arrayOfNulls(size)
        }
    }
}
