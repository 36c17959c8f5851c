/*
 * Holds one image URL per Android screen-density bucket plus three iOS scale variants, read from
 * JSON by Gson and passable through a Parcel. getUrlForDensity chooses among the Android variants
 * for a display density factor. The iOS fields are only carried through parceling. writeToParcel
 * and createFromParcel must list the fields in the same order.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RcElementImage(
        @SerializedName("hdpi") private val hdpi: String,
        @SerializedName("ios_1x") private val ios1x: String,
        @SerializedName("ios_2x") private val ios2x: String,
        @SerializedName("ios_3x") private val ios3x: String,
        @SerializedName("ldpi") private val ldpi: String,
        @SerializedName("mdpi") private val mdpi: String,
        @SerializedName("xhdpi") private val xhdpi: String,
        @SerializedName("xxhdpi") private val xxhdpi: String,
        @SerializedName("xxxhdpi") private val xxxhdpi: String
) : Parcelable {

    /**
     * The thresholds are tested in ascending order and the first match wins, so each bucket covers
     * its lower bound up to, but not including, the next one. For example, 1.5 returns hdpi, 2.75
     * returns xhdpi, and anything 4 or above returns xxxhdpi. Zero or negative values return ldpi,
     * and NaN fails every comparison and returns xxxhdpi.
     */
    fun getUrlForDensity(density: Float): String = when {
        density < 1 -> ldpi
        density < 1.5 -> mdpi
        density < 2 -> hdpi
        density < 3 -> xhdpi
        density < 4 -> xxhdpi
        else -> xxxhdpi
    }

    /**
     * Writes hdpi first and the other Android buckets after the iOS fields; this order only has to
     * match createFromParcel below.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hdpi)
        dest.writeString(ios1x)
        dest.writeString(ios2x)
        dest.writeString(ios3x)
        dest.writeString(ldpi)
        dest.writeString(mdpi)
        dest.writeString(xhdpi)
        dest.writeString(xxhdpi)
        dest.writeString(xxxhdpi)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RcElementImage> = object : Parcelable.Creator<RcElementImage> {
            override fun createFromParcel(parcel: Parcel): RcElementImage = RcElementImage(
                    hdpi = parcel.readString(),
                    ios1x = parcel.readString(),
                    ios2x = parcel.readString(),
                    ios3x = parcel.readString(),
                    ldpi = parcel.readString(),
                    mdpi = parcel.readString(),
                    xhdpi = parcel.readString(),
                    xxhdpi = parcel.readString(),
                    xxxhdpi = parcel.readString()
            )

            override fun newArray(size: Int): Array<RcElementImage?> = arrayOfNulls(size)
        }
    }
}
