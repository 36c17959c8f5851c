/*
 * Holds the list of content type entries under the JSON key "entry" and parcels them in order, so
 * the rebuilt list keeps the original sequence.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmContentTypeResult(
        @SerializedName("entry")
        val entry: List<AlarmContentTypeEntry>) : Parcelable {
    // Entries are stored as a count followed by each entry's own data
    constructor(parcel: Parcel) : this(
            List(parcel.readInt()) { AlarmContentTypeEntry.CREATOR.createFromParcel(parcel) })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the size first tells the reader how many entries to read. For example, two
        // entries write 2, then the first entry's data, then the second's.
        parcel.writeInt(entry.size)
        for (item in entry) {
            item.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlarmContentTypeResult> {
        override fun createFromParcel(parcel: Parcel): AlarmContentTypeResult {
            return AlarmContentTypeResult(parcel)
        }

        override fun newArray(size: Int): Array<AlarmContentTypeResult?> {
            return arrayOfNulls(size)
        }
    }
}
