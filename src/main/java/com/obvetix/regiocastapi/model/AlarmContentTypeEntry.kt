/*
 * Describes one alarm content type from JSON: its Definitions plus description, icon, active icon,
 * name and title strings. Parceling writes the nested Definitions first and then the five strings,
 * and the constructor reads them back in exactly that order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AlarmContentTypeEntry(
        @SerializedName("definitions")
        val definitions: Definitions,
        @SerializedName("description")
        val description: String,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("iconActive")
        val iconActive: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("title")
        val title: String) : Parcelable {
    /**
     * Definitions is read with no preceding flag, so it must always have been written. The strings
     * are read from wherever its reading stops, so its read and write must cover the same data.
     */
    constructor(parcel: Parcel) : this(
            Definitions.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        definitions.writeToParcel(parcel, 0)
        parcel.writeString(description)
        parcel.writeString(icon)
        parcel.writeString(iconActive)
        parcel.writeString(name)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlarmContentTypeEntry> {
        override fun createFromParcel(parcel: Parcel): AlarmContentTypeEntry {
            return AlarmContentTypeEntry(parcel)
        }

        override fun newArray(size: Int): Array<AlarmContentTypeEntry?> {
            return arrayOfNulls(size)
        }
    }
}
