/*
 * Holds one episode's display data along with its playback and download state, and lets it travel
 * through Bundles and Intents as a Parcelable. writeToParcel and CREATOR must handle the same
 * fields in the same order, because a Parcel carries no field names.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.os.Parcel
import android.os.Parcelable

data class PodcastSeriesEpisode(
    val id: String,
    val title: String,
    val number: Int,
    val duration: Int,
    val durationString: String,
    private val date: Long,
    val dateString: String,
    val url: String?,
    var isPlaying: Boolean = false,
    var progress: Int = 0,
    var downloaded: Boolean = false,
    var isDownloading: Boolean = false,
    var isHeard: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeInt(number)
        parcel.writeInt(duration)
        parcel.writeString(durationString)
        // date is private but is still parceled, so it survives the round trip.
        parcel.writeLong(date)
        parcel.writeString(dateString)
        parcel.writeString(url)
        // Booleans are written as the ints 1 or 0, and the reader treats any non-zero value as
        // true.
        parcel.writeInt(if (isPlaying) 1 else 0)
        parcel.writeInt(progress)
        parcel.writeInt(if (downloaded) 1 else 0)
        parcel.writeInt(if (isDownloading) 1 else 0)
        parcel.writeInt(if (isHeard) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PodcastSeriesEpisode> {
            // Reads fields in the exact order they were written. Every string except url is
            // asserted non-null with !!, matching the constructor's non-null types.
            override fun createFromParcel(parcel: Parcel): PodcastSeriesEpisode {
                return PodcastSeriesEpisode(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PodcastSeriesEpisode?> {
                return arrayOfNulls(size)
            }
        }
    }
}
