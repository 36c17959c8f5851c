/*
 * Wraps a single non-null result so it can be read from JSON by Gson and passed through a Parcel.
 * The parcel holds only the result's own data, with no presence flag.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SleepAids(
        @SerializedName("result") val result: SleepAidsResult
) : Parcelable {

    /**
     * No flag is written because result cannot be null; the creator reads it back unconditionally.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        result.writeToParcel(dest, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SleepAids> = object : Parcelable.Creator<SleepAids> {
            override fun createFromParcel(parcel: Parcel): SleepAids {
                return SleepAids(
                        result = SleepAidsResult.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<SleepAids?> {
                return arrayOfNulls(size)
            }
        }

    }
}
