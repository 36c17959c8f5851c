/*
 * Holds the list of pingback entries and parcels it as a count followed by each entry written
 * inline. createFromParcel reads the count and then calls PingbackEntry.CREATOR that many times,
 * so the two sides must agree on the layout.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PingbackResult(
        @SerializedName("entry")
        val entry: List<PingbackEntry>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The size prefix tells the reader how many entries to take; an empty list writes only
            // the 0 and nothing else.
            writeInt(entry.size)
            entry.forEach {
                it.writeToParcel(dest, 0)
            }
        }

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PingbackResult> = object : Parcelable.Creator<PingbackResult> {

            override fun createFromParcel(source: Parcel): PingbackResult {
                val length = source.readInt()
                // Presizes the list to the stored count. For a count of 2, the loop reads exactly
                // two entries and leaves the parcel just past them.
                val converted = ArrayList<PingbackEntry>(length)
                repeat(length) {
                    converted.add(PingbackEntry.CREATOR.createFromParcel(source))
                }
                return PingbackResult(converted)
            }

            override fun newArray(size: Int): Array<PingbackResult?> {
                return arrayOfNulls(size)
            }

        }

    }

}
