/*
 * Wraps a single TextsResult and parcels it by delegating straight to it, adding no marker or
 * count, so its Parcel form is exactly that of the TextsResult.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Texts(
	@SerializedName("result")
	val result: TextsResult
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		result.writeToParcel(parcel, 0)
	}

	companion object CREATOR : Parcelable.Creator<Texts> {
		override fun createFromParcel(parcel: Parcel): Texts {
			return Texts(TextsResult.CREATOR.createFromParcel(parcel))
		}

		override fun newArray(size: Int): Array<Texts?> {
			return arrayOfNulls(size)
		}
	}
}
