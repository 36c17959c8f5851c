/*
 * Wraps a required AlarmContentTypeResult under the JSON key "result" and parcels it by handing
 * both writing and reading to that result.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmContentType(
        @SerializedName("result")
        val result: AlarmContentTypeResult) : Parcelable {
    constructor(parcel: Parcel) : this(
            AlarmContentTypeResult.CREATOR.createFromParcel(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No presence flag is written here, unlike the nullable wrappers, so the parcel holds only
        // the result's own data.
        result.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlarmContentType> {
        override fun createFromParcel(parcel: Parcel): AlarmContentType {
            return AlarmContentType(parcel)
        }

        override fun newArray(size: Int): Array<AlarmContentType?> {
            return arrayOfNulls(size)
        }
    }
}
