/*
 * Bundles a page's config entries and sections and parcels them as two count-prefixed lists,
 * config first. The Parcel carries no field names, so createFromParcel must read the lists in that
 * same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StartPage(
	@SerializedName("config")
	val config: List<Config>,
	@SerializedName("sections")
	val sections: List<Section>
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(config.size)
		config.forEach {
			it.writeToParcel(parcel, 0)
		}
		parcel.writeInt(sections.size)
		sections.forEach {
			it.writeToParcel(parcel, 0)
		}
	}

	companion object CREATOR : Parcelable.Creator<StartPage> {
		override fun createFromParcel(parcel: Parcel): StartPage {
			val configSize = parcel.readInt()
			val config = mutableListOf<Config>()
			repeat(configSize) {
				config.add(Config.CREATOR.createFromParcel(parcel))
			}
			// Creating this list before reading its size leaves the read order unchanged, because
			// the sections count is still read after every config item.
			val sections = mutableListOf<Section>()
			val sectionsSize = parcel.readInt()
			repeat(sectionsSize) {
				sections.add(Section.CREATOR.createFromParcel(parcel))
			}
			return StartPage(config = config, sections = sections)
		}

		override fun newArray(size: Int): Array<StartPage?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * Returns the same list as sections, not a copy.
	 */
	val sectionList: List<Section> get() = sections
}
