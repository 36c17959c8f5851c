/*
 * ForceUpdateUrl holds the Android URL from the JSON key android and parcels it as one nullable
 * string, which CREATOR reads straight back without a private constructor.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ForceUpdateUrl(
    @SerializedName("android")
    val androidUrl: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(androidUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ForceUpdateUrl> {
            // readString returns null when null was written, which matches the nullable
            // androidUrl.
            override fun createFromParcel(source: Parcel) = ForceUpdateUrl(source.readString())
            override fun newArray(size: Int) = arrayOfNulls<ForceUpdateUrl>(size)
        }
    }
}
