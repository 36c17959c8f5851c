/*
 * Wraps the list of alarm-sound entries. It parcels the list as an int count followed by each
 * entry's fields back to back, with no separator between entries. createFromParcel reads the count
 * and then calls AlarmSoundsEntry.CREATOR that many times, so the count and the entry layout must
 * match exactly.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmSoundsResult(
    @SerializedName("entry")
    private val entry: List<AlarmSoundsEntry>
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(entry.size)
            // Each entry writes its own strings directly into the same parcel, with flags passed
            // as 0.
            entry.forEach { it.writeToParcel(this, 0) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlarmSoundsResult>
                = object : Parcelable.Creator<AlarmSoundsResult> {

            // Size-prefixed list of entries, as written by writeToParcel
            override fun createFromParcel(parcel: Parcel): AlarmSoundsResult {
                var count = parcel.readInt()
                val entries = ArrayList<AlarmSoundsEntry>(count)
                // Counts down to zero, so a count of 2 reads exactly two entries and a count of 0
                // gives an empty list. A negative count makes the ArrayList constructor throw
                // before the loop starts.
                while (count != 0) {
                    entries.add(AlarmSoundsEntry.CREATOR.createFromParcel(parcel))
                    count--
                }
                return AlarmSoundsResult(entries)
            }

            override fun newArray(size: Int): Array<AlarmSoundsResult?> =
                kotlin.arrayOfNulls(size)
        }
    }
}
