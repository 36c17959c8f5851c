/*
 * Wraps a PingbackResult found under the JSON key "result", and parcelling passes straight through
 * to it with no flag because result is non-null.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Pingback(
        @SerializedName("result")
        val result: PingbackResult
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Writing inline with flags 0 means the parcel holds only PingbackResult's data, which
            // PingbackResult.CREATOR reads back.
            result.writeToParcel(dest, 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Pingback> = object : Parcelable.Creator<Pingback> {

            override fun createFromParcel(source: Parcel): Pingback {
                return Pingback(PingbackResult.CREATOR.createFromParcel(source))
            }

            override fun newArray(size: Int): Array<Pingback?> {
                return arrayOfNulls(size)
            }

        }

    }

}
