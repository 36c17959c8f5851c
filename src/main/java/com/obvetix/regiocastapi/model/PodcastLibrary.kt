/*
 * Models a podcast library read by Gson from the JSON keys in the annotations. The nested feed,
 * episode and miscellaneous records can also be flattened into an Android Parcel and rebuilt from
 * it. The outer class is only deserialized, and callers can read title and feeds but cannot set
 * them. Each nested type writes its fields in a fixed order, and its CREATOR reads them back in
 * exactly that order, so both sides must change together. An optional nested object is preceded by
 * an int flag (1 present, 0 null), and a list is preceded by its size.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PodcastLibrary {
    @SerializedName("type")
    private var type: String? = null

    @SerializedName("id")
    private var id: String? = null

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("path")
    private var path: String? = null

    /**
     * Stays null unless deserialization sets it, so callers must handle a missing list as well as
     * an empty one.
     */
    @SerializedName("feeds")
    var feeds: List<Feed>? = null
        private set

    /**
     * Only image is a var and can be replaced after construction; the other fields are fixed once
     * built.
     */
    data class Feed(
            @SerializedName("type") private val type: String,
            @SerializedName("title") val title: String,
            @SerializedName("image") var image: Image?,
            @SerializedName("episodes") val episodes: List<Episode>,
            @SerializedName("uuid") val uuid: String,
            @SerializedName("miscellaneous") val miscellaneous: Miscellaneous?
    ) : Parcelable {
        /**
         * The write order is type, title, image flag and data, episode count, each episode, uuid,
         * then miscellaneous flag and data. For example, a feed with no image and two episodes
         * writes 0, then 2, then two episode blocks.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(title)
            // Copied into a local because image is a mutable property, which Kotlin will not
            // smart-cast after the null check; the local keeps the check and the write on the same
            // value.
            val image1 = image
            if (image1 != null) {
                dest.writeInt(1)
                image1.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
            // The count must come before the episodes so createFromParcel knows how many episode
            // blocks to read.
            dest.writeInt(episodes.size)

            for (episode in episodes) {
                episode.writeToParcel(dest, 0)
            }

            dest.writeString(uuid)
            if (miscellaneous != null) {
                dest.writeInt(1)
                miscellaneous.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        /**
         * Returns 0 because none of the written fields is a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Feed> = object : Parcelable.Creator<Feed> {
                override fun createFromParcel(parcel: Parcel): Feed {
                    return Feed(
                            type = parcel.readString(),
                            title = parcel.readString(),
                            image = if (parcel.readInt() != 0) {
                                Image.CREATOR.createFromParcel(parcel)
                            } else {
                                null
                            },
                            episodes = (0 until parcel.readInt()).map {
                                Episode.CREATOR.createFromParcel(parcel)
                            },
                            uuid = parcel.readString(),
                            miscellaneous = if (parcel.readInt() != 0) {
                                Miscellaneous.CREATOR.createFromParcel(parcel)
                            } else {
                                null
                            }
                    )
                }

                // Supplies an array of the requested size filled with nulls, as Parcelable.Creator
                // requires.
                override fun newArray(size: Int): Array<Feed?> {
                    return arrayOfNulls(size)
                }
            }

        }
    }

    data class Episode(
            @SerializedName("type") private val type: String,
            @SerializedName("title") val title: String,
            @SerializedName("image") val image: Image?,
            @SerializedName("duration") val duration: Int,
            @SerializedName("url") val url: String?,
            @SerializedName("number") val number: Int,
            @SerializedName("uuid") val uuid: String,
            @SerializedName("publication") val publication: Long,
            @SerializedName("description") val description: String
    ) : Parcelable {
        /**
         * The order is type, title, image flag and data, duration, url, number, uuid, publication
         * as a long, then description. url is nullable, but writeString accepts null, so it needs
         * no presence flag.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(title)
            if (image != null) {
                dest.writeInt(1)
                image.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
            dest.writeInt(duration)
            dest.writeString(url)
            dest.writeInt(number)
            dest.writeString(uuid)
            dest.writeLong(publication)
            dest.writeString(description)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Episode> = object : Parcelable.Creator<Episode> {
                override fun createFromParcel(parcel: Parcel): Episode {
                    return Episode(
                            type = parcel.readString(),
                            title = parcel.readString(),
                            image = if (parcel.readInt() != 0) {
                                Image.CREATOR.createFromParcel(parcel)
                            } else {
                                null
                            },
                            duration = parcel.readInt(),
                            url = parcel.readString(),
                            number = parcel.readInt(),
                            uuid = parcel.readString(),
                            publication = parcel.readLong(),
                            description = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Episode?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class Miscellaneous(
            @SerializedName("iab") val iab: Taxonomy?
    ) : Parcelable {
        /**
         * The single optional field uses the same presence-flag scheme as the other nested types,
         * so an empty Miscellaneous writes just one int 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (iab != null) {
                dest.writeInt(1)
                iab.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Miscellaneous> = object : Parcelable.Creator<Miscellaneous> {
                override fun createFromParcel(parcel: Parcel): Miscellaneous {
                    return Miscellaneous(
                            if (parcel.readInt() != 0) {
                                Taxonomy.CREATOR.createFromParcel(parcel)
                            } else {
                                null
                            }
                    )
                }

                override fun newArray(size: Int): Array<Miscellaneous?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
