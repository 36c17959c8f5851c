/*
 * Carries five optional string lists for Parcel transport, writing and reading them in the same
 * fixed order. isComplete reports whether every list is present.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Taxonomy(
	@SerializedName("tfour")
	val tfour: List<String>?,
	@SerializedName("tid")
	val tid: List<String>?,
	@SerializedName("tone")
	val tone: List<String>?,
	@SerializedName("tthree")
	val tthree: List<String>?,
	@SerializedName("ttwo")
	val ttwo: List<String>?
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// writeStringList marks null lists in its own way, and createStringArrayList returns null
		// for them, so a missing list comes back missing after a round trip.
		parcel.writeStringList(tfour)
		parcel.writeStringList(tid)
		parcel.writeStringList(tone)
		parcel.writeStringList(tthree)
		parcel.writeStringList(ttwo)
	}

	companion object CREATOR : Parcelable.Creator<Taxonomy> {
		override fun createFromParcel(parcel: Parcel): Taxonomy {
			val tfour = parcel.createStringArrayList()
			val tid = parcel.createStringArrayList()
			val tone = parcel.createStringArrayList()
			val tthree = parcel.createStringArrayList()
			val ttwo = parcel.createStringArrayList()
			return Taxonomy(tfour, tid, tone, tthree, ttwo)
		}

		override fun newArray(size: Int): Array<Taxonomy?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * An empty list counts as present; for example, all five set except tid being null gives
	 * false.
	 */
	val isComplete: Boolean
		get() = (tfour != null) &&
				(tid != null) &&
				(tone != null) &&
				(tthree != null) &&
				(ttwo != null)
}
