/*
 * Holds one image as a string for each screen density, covering the Android density buckets and
 * the iOS scales, parsed from JSON and passed through a Parcel. selectForDensity picks the Android
 * variant that suits the current screen, and writeToParcel and CREATOR copy all nine strings in a
 * fixed order.
 */
package com.obvetix.regiocastapi.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Image(
        @SerializedName("hdpi")
        val hdpi: String,
        @SerializedName("ios_1x")
        val ios1x: String,
        @SerializedName("ios_2x")
        val ios2x: String,
        @SerializedName("ios_3x")
        val ios3x: String,
        @SerializedName("ldpi")
        val ldpi: String,
        @SerializedName("mdpi")
        val mdpi: String,
        @SerializedName("xhdpi")
        val xhdpi: String,
        @SerializedName("xxhdpi")
        val xxhdpi: String,
        @SerializedName("xxxhdpi")
        val xxxhdpi: String
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Maps the display density factor to a bucket using half-open ranges checked in order: below 1
     * is ldpi, [1,1.5) is mdpi, [1.5,2) is hdpi, [2,3) is xhdpi, [3,4) is xxhdpi, and 4 or more is
     * xxxhdpi. For example, a density of 2.625 fails the first three tests, passes "< 3", and
     * returns xhdpi.
     */
    fun selectForDensity(context: Context): String {
        val density = context.resources.displayMetrics.density
        return when {
            density < 1 -> ldpi
            density < 1.5 -> mdpi
            density < 2 -> hdpi
            density < 3 -> xhdpi
            density < 4 -> xxhdpi
            else -> xxxhdpi
        }
    }

    /**
     * Writes the nine strings in declaration order. createFromParcel reads them back by position
     * in the same order, so reordering either side alone would swap field values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(hdpi)
            writeString(ios1x)
            writeString(ios2x)
            writeString(ios3x)
            writeString(ldpi)
            writeString(mdpi)
            writeString(xhdpi)
            writeString(xxhdpi)
            writeString(xxxhdpi)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {

            override fun createFromParcel(source: Parcel): Image {
                return Image(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString())
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }

        }

    }

}
