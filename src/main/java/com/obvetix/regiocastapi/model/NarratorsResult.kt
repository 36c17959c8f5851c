/*
 * Holds the list of narrator entries and parcels it as a count followed by each entry written
 * inline. createFromParcel reads the count and then calls NarratorsEntry.CREATOR that many times,
 * so the count and the entries must stay in step.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NarratorsResult(
        @SerializedName("entry")
        val entry: List<NarratorsEntry>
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
        val CREATOR: Parcelable.Creator<NarratorsResult> = object : Parcelable.Creator<NarratorsResult> {

            override fun createFromParcel(source: Parcel): NarratorsResult {
                val length = source.readInt()
                // Presizes the list to the stored count. For a count of 3, the loop below reads
                // three entries in order.
                val converted = ArrayList<NarratorsEntry>(length)
                repeat(length) {
                    converted.add(NarratorsEntry.CREATOR.createFromParcel(source))
                }
                return NarratorsResult(converted)
            }

            override fun newArray(size: Int): Array<NarratorsResult?> {
                return arrayOfNulls(size)
            }

        }

    }

}
