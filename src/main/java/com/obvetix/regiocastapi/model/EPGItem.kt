/*
 * An EPG entry that Gson fills from JSON by the SerializedName keys and that travels between
 * components as a Parcelable. writeToParcel and the creator must keep the same field order, since
 * a parcel holds values without names; a change on one side only shifts every later field. The
 * nested EPGTexts is written and read by its own code at the same spot.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EPGItem(
    @SerializedName("title") val title: String,
    @SerializedName("artist") val artist: String?,
    @SerializedName("duration") val duration: String,
    @SerializedName("cover_art_url_l") val coverArtUrlL: String?,
    @SerializedName("preview_hook_url") val previewHookUrl: String,
    @SerializedName("show") val show: String,
    @SerializedName("texts") val texts: EPGTexts,
    @SerializedName("url") val url: String?
) : Parcelable {

    /**
     * No file descriptors are written, so the contents flags are 0.
     */
    override fun describeContents() = 0

    /**
     * The order is the parcel layout: six strings, the nested EPGTexts, then url. Nullable artist,
     * coverArtUrlL and url go through writeString and readString and come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(artist)
        parcel.writeString(duration)
        parcel.writeString(coverArtUrlL)
        parcel.writeString(previewHookUrl)
        parcel.writeString(show)
        // EPGTexts is written inline between show and url. Its string list must be fully consumed
        // before url is read.
        texts.writeToParcel(parcel, 0)
        parcel.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPGItem> = EPGItemCreator()
    }

    class EPGItemCreator : Parcelable.Creator<EPGItem> {

        override fun createFromParcel(parcel: Parcel): EPGItem {
            // The non-null fields use !!, so a null stored for title, duration, previewHookUrl or
            // show throws on read.
            val title = parcel.readString()!!
            val artist = parcel.readString()
            val duration = parcel.readString()!!
            val coverArtUrlL = parcel.readString()
            val previewHookUrl = parcel.readString()!!
            val show = parcel.readString()!!
            // Reads EPGTexts through its own creator at the very position where writeToParcel put
            // it.
            val texts = EPGTexts.CREATOR.createFromParcel(parcel)
            val url = parcel.readString()
            // Named arguments keep the constructor call correct whatever order the reads take.
            return EPGItem(
                title = title, artist = artist, duration = duration, coverArtUrlL = coverArtUrlL,
                previewHookUrl = previewHookUrl, show = show, texts = texts, url = url
            )
        }

        override fun newArray(size: Int): Array<EPGItem?> = arrayOfNulls(size)
    }
}
