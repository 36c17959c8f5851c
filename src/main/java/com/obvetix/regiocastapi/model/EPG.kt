/*
 * Wraps a single EPGResult and adds nothing of its own to a Parcel. Its parcel form is exactly
 * EPGResult's, and the creator delegates to EPGResult.CREATOR.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPG(@SerializedName("result") val result: EPGResult) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No null flag is written because result is non-null.
        result.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPG> = EPGCreator()
    }

    class EPGCreator : Parcelable.Creator<EPG> {
        override fun createFromParcel(parcel: Parcel): EPG {
            return EPG(EPGResult.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<EPG?> = arrayOfNulls(size)
    }
}
