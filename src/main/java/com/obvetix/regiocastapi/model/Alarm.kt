/*
 * Wraps an optional AlarmResult, read from JSON under the "result" key, so it can be passed
 * between Android components as a Parcelable.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Alarm(
        @SerializedName("result")
        val result: AlarmResult?) : Parcelable {
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) AlarmResult.CREATOR.createFromParcel(parcel) else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 1 or 0 int marks whether a result follows, and the constructor reads this flag first,
        // so both sides must keep the same order.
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

    companion object CREATOR : Parcelable.Creator<Alarm> {
        override fun createFromParcel(parcel: Parcel): Alarm {
            return Alarm(parcel)
        }

        override fun newArray(size: Int): Array<Alarm?> {
            return arrayOfNulls(size)
        }
    }
}
