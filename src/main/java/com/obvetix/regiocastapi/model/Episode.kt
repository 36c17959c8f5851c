/*
 * Episode is a podcast episode record that Gson fills from JSON and that makes a round trip
 * through a Parcel. writeToParcel and the private constructor must agree on field order, and the
 * nullable image is guarded by a presence marker.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Episode(
    @SerializedName("description")
    val description: String,
    @SerializedName("episode_number")
    val episodeNumber: Int,
    @SerializedName(value = "episode_tag")
    val episodeTag: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("image")
    val image: Image?,
    @SerializedName("length")
    val length: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("release_date")
    val releaseDate: String,
    @SerializedName("url")
    val url: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
        dest.writeInt(episodeNumber)
        dest.writeString(episodeTag)
        dest.writeString(id)
        // A 1 or 0 int comes before the image so the reader knows whether Image data follows; for
        // a null image only the 0 is written.
        if (image != null) {
            dest.writeInt(1)
            image.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(length)
        dest.writeString(name)
        dest.writeString(releaseDate)
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Episode> {
            override fun createFromParcel(source: Parcel) = Episode(source)
            override fun newArray(size: Int) = arrayOfNulls<Episode>(size)
        }
    }

    /**
     * The int read in the fifth argument is the marker from writeToParcel. Only when it is nonzero
     * does Image.CREATOR consume the nested image data, and then length is read.
     */
    private constructor(source: Parcel) : this(source.readString(), source.readInt(), source.readString(), source.readString(),
            if (source.readInt() != 0) Image.CREATOR.createFromParcel(source) else null, source.readString(),
            source.readString(), source.readString(), source.readString())
}
