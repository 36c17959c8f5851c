/*
 * Holds one named group of sleep aids parsed from JSON by Gson and carries it across an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must stay mirror images: first the list
 * length, then each item, then the four strings in a fixed order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SleepAidsEntry(
	@SerializedName("entry")
	val entry: List<SleepAid>,
	@SerializedName("groupName")
	val groupName: String,
	@SerializedName("listType")
	val listType: String,
	@SerializedName("show")
	val show: String,
	@SerializedName("type")
	val type: String
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The count prefix tells the reader how many SleepAid records to read before the strings
		// start.
		parcel.writeInt(entry.size)
		entry.forEach { item ->
			item.writeToParcel(parcel, 0)
		}
		parcel.writeString(groupName)
		parcel.writeString(listType)
		parcel.writeString(show)
		parcel.writeString(type)
	}

	companion object CREATOR : Parcelable.Creator<SleepAidsEntry> {
		override fun createFromParcel(parcel: Parcel): SleepAidsEntry {
			val size = parcel.readInt()
			val entry = mutableListOf<SleepAid>()
			repeat(size) {
				entry.add(SleepAid.createFromParcel(parcel))
			}
			// The fields are non-null types, so each string is written non-null, and !! throws if
			// a null is read here.
			val groupName = parcel.readString()!!
			val listType = parcel.readString()!!
			val show = parcel.readString()!!
			val type = parcel.readString()!!
			return SleepAidsEntry(entry, groupName, listType, show, type)
		}

		override fun newArray(size: Int): Array<SleepAidsEntry?> {
			return arrayOfNulls(size)
		}
	}
}
