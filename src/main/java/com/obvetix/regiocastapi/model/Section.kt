/*
 * Describes a section as a list of elements plus six string fields, read from JSON by Gson and
 * passable through a Parcel. writeToParcel writes the element count, then each element, then the
 * strings. createFromParcel reads them in that same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Section(
        @SerializedName("elements") val elements: List<Element>,
        @SerializedName("internal_identifier") val internalIdentifier: String,
        @SerializedName("name") val name: String,
        @SerializedName("section_type") val sectionType: String,
        @SerializedName("show") val show: String,
        @SerializedName("show_name") val showName: String,
        @SerializedName("view_mode") val viewMode: String
) : Parcelable {

    /**
     * The size is written first so the reader knows how many element blocks follow before the
     * strings begin.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(elements.size)

        for (element in elements) {
            element.writeToParcel(dest, 0)
        }

        dest.writeString(internalIdentifier)
        dest.writeString(name)
        dest.writeString(sectionType)
        dest.writeString(show)
        dest.writeString(showName)
        dest.writeString(viewMode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Section> = object : Parcelable.Creator<Section> {
            override fun createFromParcel(parcel: Parcel): Section {
                return Section(
                        elements = (0 until parcel.readInt()).map {
                            Element.CREATOR.createFromParcel(parcel)
                        },
                        internalIdentifier = parcel.readString(),
                        name = parcel.readString(),
                        sectionType = parcel.readString(),
                        show = parcel.readString(),
                        showName = parcel.readString(),
                        viewMode = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Section?> {
                return arrayOfNulls(size)
            }
        }

    }
}
