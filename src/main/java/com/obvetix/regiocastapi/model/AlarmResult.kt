/*
 * Holds an optional list of AlarmEntry objects under the JSON key "entry" and parcels it so that a
 * missing list and an empty list stay distinct.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmResult(
        @SerializedName("entry")
        val entry: List<AlarmEntry>?) : Parcelable {
    // A presence flag precedes the count and the entries
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) List(parcel.readInt()) { AlarmEntry.CREATOR.createFromParcel(parcel) } else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, null writes just 0, an empty list writes 1 then 0, and one entry writes 1,
        // then 1, then that entry's data.
        if (entry != null) {
            parcel.writeInt(1)
            parcel.writeInt(entry.size)
            for (item in entry) {
                // Each entry writes its fields in the order the constructor rebuilds them.
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlarmResult> {
        override fun createFromParcel(parcel: Parcel): AlarmResult {
            return AlarmResult(parcel)
        }

        override fun newArray(size: Int): Array<AlarmResult?> {
            return arrayOfNulls(size)
        }
    }
}
