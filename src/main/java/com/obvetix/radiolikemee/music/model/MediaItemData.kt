/*
 * Bundles one media entry's id, display text, type, URI, duration, artwork and optional
 * ElementInfo, and writes it to and reads it from an Android Parcel. writeToParcel and
 * MediaItemDataCreator.createFromParcel share one field order and put an int marker before each
 * optional value that is not a String. The nested Bitmap and ElementInfo are written inline
 * through their own writeToParcel and restored through their CREATOR.
 */
package com.obvetix.radiolikemee.music.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.obvetix.radiolikemee.music.MediaTypes.MediaType

data class MediaItemData(
    val mediaId: String,
    val mediaTitle: String?,
    val mediaArtist: String?,
    val mediaType: MediaType,
    val mediaUri: String?,
    var duration: Long?,
    var description: String?,
    val art: Bitmap?,
    val elementInfo: ElementInfo?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mediaId)
        dest.writeString(mediaTitle)
        dest.writeString(mediaArtist)
        // The enum is stored by name and restored with valueOf, so a name that no MediaType
        // constant has throws on read.
        dest.writeString(mediaType.name)
        dest.writeString(mediaUri)

        duration?.also {
            dest.writeInt(1)

            // A null duration writes only 0; 5000 writes 1 and then 5000L.
            dest.writeLong(it)
        } ?: dest.writeInt(0)

        dest.writeString(description)
        art?.also {
            dest.writeInt(1)

            // No class name is written, so the reader calls Bitmap.CREATOR itself after it sees
            // the 1 marker.
            art.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)

        elementInfo?.also {
            dest.writeInt(1)

            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)

    }


    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = MediaItemDataCreator()
    }

    class MediaItemDataCreator : Parcelable.Creator<MediaItemData> {
        override fun createFromParcel(source: Parcel?): MediaItemData {
            source as Parcel
            val mediaId = source.readString()
            val mediaTitle = source.readString()
            val mediaArtist = source.readString()
            val mediaType = MediaType.valueOf(source.readString())
            val mediaUri = source.readString()
            var duration: Long? = if (source.readInt() != 0) source.readLong() else null
            var description : String? = source.readString()
            val art: Bitmap? = if (source.readInt() != 0) Bitmap.CREATOR.createFromParcel(source) else null
            val elementInfo: ElementInfo? =
                if (source.readInt() != 0) ElementInfo.CREATOR.createFromParcel(source) else null

            return MediaItemData(mediaId, mediaTitle, mediaArtist, mediaType, mediaUri, duration, description, art, elementInfo)
        }

        override fun newArray(size: Int): Array<out MediaItemData?> {
            return Array(size) { null }
        }
    }

}
