/*
 * FlowElements wraps the list of EPGEntry items under the JSON key entry. It parcels that list as
 * a count followed by each entry, which EPGEntry writes itself.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FlowElements(
    @SerializedName("entry")
    val entry: List<EPGEntry>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(entry.size)
        for (epgEntry in entry) {
            epgEntry.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FlowElements> {
            override fun createFromParcel(source: Parcel) = FlowElements(source)
            override fun newArray(size: Int) = arrayOfNulls<FlowElements>(size)
        }
    }

    /**
     * Reads the count first, then calls EPGEntry.CREATOR that many times; an empty list writes 0
     * and comes back as an empty list.
     */
    private constructor(source: Parcel) : this(mutableListOf<EPGEntry>().apply {
        val size = source.readInt()
        for (i in 0 until size) {
            add(EPGEntry.CREATOR.createFromParcel(source))
        }
    })
}
