/*
 * Wraps an optional Response found under the JSON key "result" and parcels it behind a presence
 * flag, so a missing result comes back as null.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MainConfig(
        @SerializedName("result")
        val result: Response?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The 1 or 0 flag tells createFromParcel whether Response data follows. Response
            // writes its fields inline into this same parcel rather than as a separately tagged
            // Parcelable.
            writeInt(if (result != null) 1 else 0)
            result?.writeToParcel(dest, 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MainConfig> = object : Parcelable.Creator<MainConfig> {

            override fun createFromParcel(source: Parcel): MainConfig {
                return MainConfig(
                        if (source.readInt() != 0) Response.CREATOR.createFromParcel(source) else null)
            }

            override fun newArray(size: Int): Array<MainConfig?> {
                return arrayOfNulls(size)
            }

        }
    }

}
