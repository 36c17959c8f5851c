/*
 * Wraps the list of delete entries returned in JSON. It parcels the list as an int count followed
 * by each entry's four strings. createFromParcel reads the count and then that many entries
 * through DeleteEntry.CREATOR, so the two sides must match.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Delete(
    @SerializedName("entry")
    private val entry: List<DeleteEntry>
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // The size prefix is the only thing that marks where the list ends in the parcel.
            writeInt(entry.size)
            entry.forEach { it.writeToParcel(this, 0) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Delete>
                = object : Parcelable.Creator<Delete> {

            // Size-prefixed list of entries, as written by writeToParcel
            override fun createFromParcel(parcel: Parcel): Delete {
                var count = parcel.readInt()
                val entries = ArrayList<DeleteEntry>(count)
                // Loops once per remaining count, so a count of 1 reads one entry. A negative
                // count throws earlier, in the ArrayList constructor.
                while (count != 0) {
                    entries.add(DeleteEntry.CREATOR.createFromParcel(parcel))
                    count--
                }
                return Delete(entries)
            }

            override fun newArray(size: Int): Array<Delete?> =
                kotlin.arrayOfNulls(size)
        }
    }
}
