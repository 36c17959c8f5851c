/*
 * Holds the "entry" list and parcels it as a count followed by each DeleteSequenceEntry's own
 * data. The nested creator reads the count, then calls DeleteSequenceEntry.CREATOR that many
 * times, so both sides must keep the same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeleteSequenceResult(@SerializedName("entry") val entry: List<DeleteSequenceEntry>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so the reader knows how many nested entries to read; an empty list
        // writes only 0.
        parcel.writeInt(entry.size)
        entry.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteSequenceResult> = DeleteSequenceResultCreator()
    }

    class DeleteSequenceResultCreator : Parcelable.Creator<DeleteSequenceResult> {

        override fun createFromParcel(parcel: Parcel): DeleteSequenceResult {
            val deleteSequenceSize = parcel.readInt()
            val deleteSequence = mutableListOf<DeleteSequenceEntry>()
            // A count of 0 skips the loop and gives an empty list.
            for (i in 0 until deleteSequenceSize) {
                deleteSequence.add(DeleteSequenceEntry.CREATOR.createFromParcel(parcel))
            }
            return DeleteSequenceResult(deleteSequence)
        }

        override fun newArray(size: Int): Array<DeleteSequenceResult?> = arrayOfNulls(size)
    }
}
