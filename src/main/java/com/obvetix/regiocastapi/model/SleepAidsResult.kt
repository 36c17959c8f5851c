/*
 * Wraps an optional list of sleep-aid groups for Parcel transport, using a leading presence flag
 * so that null stays distinct from an empty list.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SleepAidsResult(
	@SerializedName("entry")
	val entry: List<SleepAidsEntry>?
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Example: null writes only 0; two groups write 1, 2 and then both groups; an empty list
		// writes 1, 0 and reads back as empty, not null.
		if (entry != null) {
			parcel.writeInt(1)
			parcel.writeInt(entry.size)
			entry.forEach { item ->
				item.writeToParcel(parcel, 0)
			}
		} else {
			parcel.writeInt(0)
		}
	}

	companion object CREATOR : Parcelable.Creator<SleepAidsResult> {
		override fun createFromParcel(parcel: Parcel): SleepAidsResult {
			val entryExists = parcel.readInt() != 0
			val entry = if (entryExists) {
				val size = parcel.readInt()
				val _entry = mutableListOf<SleepAidsEntry>()
				repeat(size) {
					_entry.add(SleepAidsEntry.createFromParcel(parcel))
				}
				_entry
			} else null
			return SleepAidsResult(entry)
		}

		override fun newArray(size: Int): Array<SleepAidsResult?> {
			return arrayOfNulls(size)
		}
	}
}
