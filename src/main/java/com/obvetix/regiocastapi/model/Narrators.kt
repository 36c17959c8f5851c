/*
 * Wraps a NarratorsResult found under the JSON key "result" and parcels it by passing straight
 * through to that object, with no presence flag because result is non-null.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Narrators(
        @SerializedName("result")
        val result: NarratorsResult
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Writes the nested result inline, so the parcel holds only NarratorsResult's data and
            // NarratorsResult.CREATOR can read it back directly.
            result.writeToParcel(dest, 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Narrators> = object : Parcelable.Creator<Narrators> {

            override fun createFromParcel(source: Parcel): Narrators {
                return Narrators(NarratorsResult.CREATOR.createFromParcel(source))
            }

            override fun newArray(size: Int): Array<Narrators?> {
                return arrayOfNulls(size)
            }

        }

    }

}
