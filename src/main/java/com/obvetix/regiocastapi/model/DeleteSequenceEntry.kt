/*
 * Holds one sequence-delete record made up of a message, a sequence id, a status and a status
 * code. It has the same JSON keys and the same four-string parcel layout as DeleteEntry. Because
 * the parcel stores only values, writeToParcel and createFromParcel must keep the same field
 * order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeleteSequenceEntry(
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
     * Writes message, sequenceId, status and statusCode in constructor order, and the read side
     * expects exactly this sequence.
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
        val CREATOR: Parcelable.Creator<DeleteSequenceEntry>
                = object : Parcelable.Creator<DeleteSequenceEntry> {

            // Reads the four strings back in write order. A null at any position makes its `!!`
            // throw.
            override fun createFromParcel(parcel: Parcel) =
                DeleteSequenceEntry(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<DeleteSequenceEntry?> =
                kotlin.arrayOfNulls(size)
        }
    }
}
