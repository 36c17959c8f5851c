/*
 * Holds one display-ad record and parcels its four strings in declaration order, then show as an
 * int. The creator reads them back in the same order, so any added or reordered field needs the
 * same change on both sides.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DisplayAdsEntry(
    @SerializedName("type") val type: String,
    @SerializedName("customer") val customer: String,
    @SerializedName("url") val url: String,
    @SerializedName("target") val target: String,
    @SerializedName("show") val show: Boolean
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(customer)
        parcel.writeString(url)
        parcel.writeString(target)
        // A Boolean is written as 1 or 0 and read back as non-zero, so any non-zero int decodes as
        // true.
        parcel.writeInt(if (show) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisplayAdsEntry> = DisplayAdsEntryCreator()
    }

    class DisplayAdsEntryCreator : Parcelable.Creator<DisplayAdsEntry> {

        override fun createFromParcel(parcel: Parcel): DisplayAdsEntry {
            // Each !! throws if the parcel held a null string, because the constructor accepts
            // only non-null text.
            val type = parcel.readString()!!
            val customer = parcel.readString()!!
            val url = parcel.readString()!!
            val target = parcel.readString()!!
            val showInt = parcel.readInt()
            return DisplayAdsEntry(type, customer, url, target, showInt != 0)
        }

        override fun newArray(size: Int): Array<DisplayAdsEntry?> = arrayOfNulls(size)
    }
}
