/*
 * Holds the descriptive metadata of one playable element, such as cover, station, EPG entries,
 * taxonomy and release date, and copies it into an Android Parcel and back. writeToParcel and
 * ElementInfoCreator.createFromParcel walk the fields in the same fixed order. Each nullable field
 * that is not a String gets an int presence marker first, so the reader knows whether a value
 * follows. MediaItemData nests this class by calling writeToParcel and CREATOR directly.
 */
package com.obvetix.radiolikemee.music.model

import android.os.Parcel
import android.os.Parcelable
import com.obvetix.regiocastapi.model.EPGEntry
import com.obvetix.regiocastapi.model.Taxonomy
import java.util.Date

data class ElementInfo(

    val coverUrl: String?,
    val stationId: String?,
    val section: String?,
    val epgId: String?,
    val flowId: String?,
    val elementDescription: String?,
    val episodeNumber: String?,
    val releaseDate: Date?,
    val taxonomy: Taxonomy?,
    val isDefaultFavorite: Boolean?,
    val epgList: List<EPGEntry>?,
    val episodeCount: String? = null
) : Parcelable {

    /**
     * The order here must match createFromParcel exactly; adding or moving a field on one side
     * only makes every later field read from the wrong position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(coverUrl)
        dest.writeString(stationId)
        dest.writeString(section)
        dest.writeString(epgId)
        dest.writeString(flowId)
        dest.writeString(elementDescription)
        dest.writeString(episodeNumber)
        dest.writeSerializable(releaseDate)
        dest.writeParcelable(taxonomy, flags)

        // A nullable Boolean becomes a marker plus a value: null writes a single 0, false writes 1
        // then 0, and true writes 1 then 1.
        isDefaultFavorite?.also {
            dest.writeInt(1)

            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)

        // The list is written as marker, count, then entries: two entries write 1, 2, entry,
        // entry. An empty list writes 1, 0 and reads back as an empty list, not null.
        epgList?.also {
            dest.writeInt(1)

            dest.writeInt(it.size)

            for (item in it) {
                dest.writeParcelable(item, flags)
            }
        } ?: dest.writeInt(0)

        dest.writeString(episodeCount)

    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = ElementInfoCreator()
    }

    class ElementInfoCreator: Parcelable.Creator<ElementInfo> {
        override fun createFromParcel(source: Parcel?): ElementInfo {
            // The nullable parameter is cast to Parcel, so a null source throws here.
            source as Parcel
            val coverUrl: String? = source.readString()
            val stationId: String? = source.readString()
            val section: String? = source.readString()
            val epgId: String? = source.readString()
            val flowId: String? = source.readString()
            val elementDescription: String? = source.readString()
            val episodeNumber: String? = source.readString()
            val releaseDate: Date? = source.readSerializable() as Date?
            val taxonomy: Taxonomy? = source.readParcelable(ElementInfo::class.java.classLoader)

            val isDefaultFavorite: Boolean? =
                if (source.readInt() != 0) source.readInt() != 0 else null

            val epgList: MutableList<EPGEntry>? =
                if (source.readInt() != 0) {
                    var length = source.readInt()

                    mutableListOf<EPGEntry>().also { array ->
                        while (length != 0) {
                            array.add(
                                source.readParcelable(ElementInfo::class.java.classLoader)
                            )
                            length--
                        }
                    }
                } else {
                    null
                }

            val episodeCount: String? = source.readString()

            return ElementInfo(
                coverUrl,
                stationId,
                section,
                epgId,
                flowId,
                elementDescription,
                episodeNumber,
                releaseDate,
                taxonomy,
                isDefaultFavorite,
                epgList,
                episodeCount
                )

        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<out ElementInfo?> {
            return Array(size) {
                null
            }
        }

    }

}
