/*
 * Holds the "entry" list of strings and parcels it with the framework's string-list helpers, which
 * store the size and then each string.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPGTexts(@SerializedName("entry") val entry: List<String>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(entry)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPGTexts> = EPGTextsCreator()
    }

    class EPGTextsCreator : Parcelable.Creator<EPGTexts> {

        override fun createFromParcel(parcel: Parcel): EPGTexts {
            // createStringArrayList returns null only for a list written as null. Here, !! turns
            // that case into an exception.
            val list = parcel.createStringArrayList()!!
            return EPGTexts(list)
        }

        override fun newArray(size: Int): Array<EPGTexts?> = arrayOfNulls(size)
    }
}
