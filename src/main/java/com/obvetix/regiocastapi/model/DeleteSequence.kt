/*
 * Wraps a single DeleteSequenceResult under the JSON key "result". Its parcel form adds nothing of
 * its own and is exactly what the result writes.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeleteSequence(
    @SerializedName("result")
    private val result: DeleteSequenceResult
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Delegates the whole layout to the result, passing flags as 0.
        result.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteSequence>
                = object : Parcelable.Creator<DeleteSequence> {

            // Reads the result directly from the current parcel position, mirroring the delegation
            // in writeToParcel.
            override fun createFromParcel(parcel: Parcel) =
                DeleteSequence(DeleteSequenceResult.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<DeleteSequence?> =
                kotlin.arrayOfNulls(size)
        }
    }
}
