/*
 * Holds the list of EPGItem entries that Gson reads from the JSON key "entry", and carries that
 * list across Android parcels. writeToParcel writes a count and then each item inline.
 * EPGItemListCreator reads the count back and rebuilds that many items through EPGItem.CREATOR.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPGItemList(@SerializedName("entry") val entry: List<EPGItem>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A size prefix is followed by each EPGItem written inline. An empty list writes just
        // 0.
        parcel.writeInt(entry.size)
        entry.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        /**
         * Exposes CREATOR as a real static field, which is where the Parcelable machinery looks
         * for the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EPGItemList> = EPGItemListCreator()
    }

    class EPGItemListCreator : Parcelable.Creator<EPGItemList> {

        override fun createFromParcel(parcel: Parcel): EPGItemList {
            // Reads consume the parcel in write order. The loop runs exactly the stored count, so
            // the next field's reader starts right after the last entry.
            val entrySize = parcel.readInt()
            val entries = mutableListOf<EPGItem>()
            for (i in 0 until entrySize) {
                entries.add(EPGItem.CREATOR.createFromParcel(parcel))
            }
            return EPGItemList(entries)
        }

        /**
         * Returns an array of nulls of the requested length, for the framework to fill.
         */
        override fun newArray(size: Int): Array<EPGItemList?> = arrayOfNulls(size)
    }
}
