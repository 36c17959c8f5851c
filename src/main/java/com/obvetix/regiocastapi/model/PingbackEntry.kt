/*
 * Carries one pingback reply made of message, status and statusCode, all typed as strings as they
 * come from JSON, and parcels them as three strings in a fixed order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PingbackEntry(
        @SerializedName("message")
        val message: String,
        @SerializedName("status")
        val status: String,
        @SerializedName("statusCode")
        val statusCode: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The strings are written in the order message, status, statusCode. createFromParcel
            // reads them by position in that same order, so changing one side alone would mix up
            // the fields.
            writeString(message)
            writeString(status)
            writeString(statusCode)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PingbackEntry> = object : Parcelable.Creator<PingbackEntry> {

            // PingbackResult.CREATOR calls this for each list element, continuing from wherever
            // the previous entry ended in the parcel.
            override fun createFromParcel(source: Parcel): PingbackEntry {
                return PingbackEntry(
                        source.readString(),
                        source.readString(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<PingbackEntry?> {
                return arrayOfNulls(size)
            }

        }

    }

}
