/*
 * Holds an optional Android version number read from the JSON key "android" and passes it through
 * an Android Parcel, where a presence flag comes before the value so that a null version survives
 * the round trip.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ForceUpdateVersion(
        @SerializedName("android")
        val androidVersion: Int?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The 1 or 0 flag must come first, because createFromParcel reads it to decide whether
            // a second int follows.
            writeInt(if (androidVersion != null) 1 else 0)
            androidVersion?.let { writeInt(it) }

        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ForceUpdateVersion> = object : Parcelable.Creator<ForceUpdateVersion> {

            override fun createFromParcel(source: Parcel): ForceUpdateVersion {
                return ForceUpdateVersion(
                        if (source.readInt() != 0) source.readInt() else null)
            }

            override fun newArray(size: Int): Array<ForceUpdateVersion?> {
                return arrayOfNulls(size)
            }

        }
    }

}
