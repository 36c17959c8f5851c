/*
 * Describes one narrator with an id, an isStandard value kept as a string, and a name, all parsed
 * from JSON and parcelled as three strings in a fixed order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NarratorsEntry(
        @SerializedName("id")
        val id: String,
        @SerializedName("isStandard")
        val isStandard: String,
        @SerializedName("name")
        val name: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // This field order is the parcel layout: createFromParcel reads id, isStandard and
            // name by position, so both methods must list them the same way.
            writeString(id)
            writeString(isStandard)
            writeString(name)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NarratorsEntry> = object : Parcelable.Creator<NarratorsEntry> {

            // NarratorsResult.CREATOR calls this once for each list element, reading from wherever
            // the previous entry ended.
            override fun createFromParcel(source: Parcel): NarratorsEntry {
                return NarratorsEntry(
                        source.readString(),
                        source.readString(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<NarratorsEntry?> {
                return arrayOfNulls(size)
            }

        }

    }

}
