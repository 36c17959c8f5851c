/*
 * Holds a list of text entries that Gson reads from JSON and that Android can parcel. The parcel
 * form is a count followed by each entry's fields written inline.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TextsResult(
    @SerializedName("entry")
    val entry: List<TextsEntry>
) : Parcelable {
    /**
     * Reads the count that writeToParcel wrote, then reads that many entries in turn; a count of
     * 2, for example, reads four strings.
     */
    constructor(parcel: Parcel) : this(
        arrayListOf<TextsEntry>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(TextsEntry(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(entry.size)
        entry.forEach {
            // Each entry writes its own fields straight into this parcel, which matches the
            // TextsEntry(parcel) reads above.
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextsResult> {
            override fun createFromParcel(parcel: Parcel): TextsResult =
                TextsResult(parcel)

            override fun newArray(size: Int): Array<TextsResult?> =
                arrayOfNulls(size)
        }
    }
}
