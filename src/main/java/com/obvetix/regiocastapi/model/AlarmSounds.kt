/*
 * Wraps an optional AlarmSoundsResult from the JSON "result" key and parcels it with the same 1 or
 * 0 presence marker as Alarm, followed by the result's own data when present.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmSounds(@SerializedName("result")
                       val result: AlarmSoundsResult?) : Parcelable {
    /**
     * Reading a 0 yields a null result and consumes nothing more from the parcel.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) AlarmSoundsResult.CREATOR.createFromParcel(parcel) else null) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result != null) {
            parcel.writeInt(1)
            result.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlarmSounds> {
        override fun createFromParcel(parcel: Parcel): AlarmSounds {
            return AlarmSounds(parcel)
        }

        override fun newArray(size: Int): Array<AlarmSounds?> {
            return arrayOfNulls(size)
        }
    }
}
