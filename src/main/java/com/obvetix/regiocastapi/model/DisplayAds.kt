/*
 * Wraps an optional DisplayAdsResult and parcels it behind an int presence flag: 1 followed by the
 * result's own data, or only 0 when it is null. The creator reads the flag first and delegates to
 * DisplayAdsResult.CREATOR only when the flag is set.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DisplayAds(@SerializedName("result") val result: DisplayAdsResult?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        result?.let {
            parcel.writeInt(1)
            result.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DisplayAds> = DisplayAdsCreator()
    }

    class DisplayAdsCreator : Parcelable.Creator<DisplayAds> {

        override fun createFromParcel(parcel: Parcel): DisplayAds {
            var result: DisplayAdsResult? = null
            // Any non-zero value counts as present, which matches the 1 written above.
            val isNotNull = parcel.readInt() != 0
            if (isNotNull) {
                result = DisplayAdsResult.CREATOR.createFromParcel(parcel)
            }
            return DisplayAds(result)
        }

        override fun newArray(size: Int): Array<DisplayAds?> = arrayOfNulls(size)
    }
}
