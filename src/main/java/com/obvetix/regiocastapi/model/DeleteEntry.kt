/*
 * Holds one delete result made up of a message, a sequence id, a status and a status code, all as
 * strings filled by Gson. It is parcelled as four strings in constructor order, and
 * createFromParcel reads them back in that same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeleteEntry(
    @SerializedName("message")
    private val message: String,

    @SerializedName("sequenceId")
    private val sequenceId: String,

    @SerializedName("status")
    private val status: String,

    @SerializedName("statusCode")
    private val statusCode: String
) : Parcelable {

    override fun describeContents() = 0
    /**
     * Writes message, sequenceId, status and statusCode in order. Delete depends on this layout of
     * four strings per entry.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(message)
            writeString(sequenceId)
            writeString(status)
            writeString(statusCode)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteEntry>
                = object : Parcelable.Creator<DeleteEntry> {

            // Reads the four strings back in write order. Each `!!` throws a NullPointerException
            // if the parcel yields null there.
            override fun createFromParcel(parcel: Parcel) =
                DeleteEntry(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<DeleteEntry?> =
                kotlin.arrayOfNulls(size)
        }
    }
}
