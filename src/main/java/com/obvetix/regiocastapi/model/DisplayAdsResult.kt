/*
 * Holds the optional list that Gson fills from "entry" into the property named result. It parcels
 * the list as a presence flag, then a count, then each entry in order. The creator reverses this,
 * so a null list stays null and an empty list comes back empty.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DisplayAdsResult(@SerializedName("entry") val result: List<DisplayAdsEntry>?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        result?.let {
            parcel.writeInt(1)
            // The size goes before the entries so the reader knows when to stop. For example, two
            // entries write 1, then 2, then each entry's fields.
            parcel.writeInt(result.size)
            result.forEach { it.writeToParcel(parcel, 0) }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisplayAdsResult> = DisplayAdsResultCreator()
    }

    class DisplayAdsResultCreator : Parcelable.Creator<DisplayAdsResult> {

        override fun createFromParcel(parcel: Parcel): DisplayAdsResult {
            var list: MutableList<DisplayAdsEntry>? = null
            val isNotNull = parcel.readInt() != 0
            if (isNotNull) {
                // The size is read only when the flag is set, which matches the write path where a
                // null list writes no size.
                val size = parcel.readInt()
                list = mutableListOf()
                for (i in 0 until size) {
                    list.add(DisplayAdsEntry.CREATOR.createFromParcel(parcel))
                }
            }
            return DisplayAdsResult(list)
        }

        override fun newArray(size: Int): Array<DisplayAdsResult?> = arrayOfNulls(size)
    }
}
