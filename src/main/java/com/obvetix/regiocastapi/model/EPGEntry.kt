package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class EPGEntry(
    @SerializedName("airtime") val airtime: Date?,
    @SerializedName("entry") val entry: List<EPGItemList>,
    @SerializedName("type") val type: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Date is Serializable, so a null airtime is written and read back as null.
        parcel.writeSerializable(airtime)
        parcel.writeInt(entry.size)
        entry.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPGEntry> = EPGEntryCreator()
    }

    class EPGEntryCreator : Parcelable.Creator<EPGEntry> {

        override fun createFromParcel(parcel: Parcel): EPGEntry {
            // Reads mirror writeToParcel: airtime, the entry count, that many EPGItemList, then
            // type. The type string comes after all nested entries, so every nested read must
            // consume exactly what was written.
            val airtime = parcel.readSerializable() as Date?
            val entrySize = parcel.readInt()
            val entries = mutableListOf<EPGItemList>()
            for (i in 0 until entrySize) {
                entries.add(EPGItemList.CREATOR.createFromParcel(parcel))
            }
            val type = parcel.readString()!!
            return EPGEntry(airtime, entries, type)
        }

        override fun newArray(size: Int): Array<EPGEntry?> = arrayOfNulls(size)
    }
}
