/*
 * Wraps the FlowElements read from "flowElements" and adds no parcel data of its own. Both
 * writeToParcel and the creator pass straight through to FlowElements, so the two parcel formats
 * are identical.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPGResult(@SerializedName("flowElements") val flowElements: FlowElements) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        flowElements.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPGResult> = EPGResultCreator()
    }

    class EPGResultCreator : Parcelable.Creator<EPGResult> {

        override fun createFromParcel(parcel: Parcel): EPGResult {
            // Reads from the current parcel position, because the write side adds no header before
            // FlowElements.
            return EPGResult(FlowElements.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<EPGResult?> = arrayOfNulls(size)
    }
}
