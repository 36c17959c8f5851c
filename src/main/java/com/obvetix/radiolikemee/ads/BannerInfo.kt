/*
 * Carries banner ad data across Android parcels. writeToParcel and CREATOR are written by hand, so
 * CREATOR must read the fields in exactly the order they were written.
 */
package com.obvetix.radiolikemee.ads

import android.os.Parcel
import android.os.Parcelable

data class BannerInfo(
    val type: String?,
    val url: String?,
    val target: String?,
    val duration: Long?,
    val targetEndpoints: List<String>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
        parcel.writeString(target)
        // Encodes the nullable Long as a presence flag, 1 or 0, followed by the value only when it
        // is present; createFromParcel reads the flag to decide whether to read a Long or use
        // null.
        duration?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeStringList(targetEndpoints)
    }

    companion object CREATOR : Parcelable.Creator<BannerInfo> {
        override fun createFromParcel(parcel: Parcel): BannerInfo {
            return BannerInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<BannerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
