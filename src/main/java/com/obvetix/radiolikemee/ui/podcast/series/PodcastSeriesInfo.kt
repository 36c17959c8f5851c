/*
 * Carries one podcast series and its episodes as a Parcelable, writing fields in the same order
 * that CREATOR reads them back.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.os.Parcel
import android.os.Parcelable
import com.obvetix.regiocastapi.model.Taxonomy

data class PodcastSeriesInfo(
    val id: String,
    val title: String,
    val imageUrl: String?,
    val info: String,
    val count: Int,
    val episodes: List<PodcastSeriesEpisode>,
    val taxonomy: Taxonomy?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeString(info)
        parcel.writeInt(count)
        parcel.writeInt(episodes.size)
        // Episodes are written inline after their size rather than as nested Parcelables. The
        // reader must therefore loop over that size and call the episode CREATOR directly.
        episodes.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeParcelable(taxonomy, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PodcastSeriesInfo> {
        override fun createFromParcel(parcel: Parcel): PodcastSeriesInfo {
            return PodcastSeriesInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                mutableListOf<PodcastSeriesEpisode>().apply {
                    // The range end readInt() is evaluated once, so it consumes only the size
                    // written above; a size of 0 yields an empty list.
                    for (i in 0 until parcel.readInt()) {
                        add(PodcastSeriesEpisode.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readParcelable(PodcastSeriesInfo::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PodcastSeriesInfo?> {
            return arrayOfNulls(size)
        }
    }
}
