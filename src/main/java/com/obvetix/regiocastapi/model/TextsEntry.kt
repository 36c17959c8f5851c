/*
 * Holds one text item, content plus type, that Gson reads from JSON and that Android can pass
 * through a Parcel.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TextsEntry(
    @SerializedName("content")
    val content: String,
    @SerializedName("type")
    val type: String
) : Parcelable {
    /**
     * Reads the two strings in the same order that writeToParcel writes them; the !! throws if
     * either string read back is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextsEntry> {
            override fun createFromParcel(parcel: Parcel): TextsEntry =
                TextsEntry(parcel)

            override fun newArray(size: Int): Array<TextsEntry?> =
                arrayOfNulls(size)
        }
    }
}
