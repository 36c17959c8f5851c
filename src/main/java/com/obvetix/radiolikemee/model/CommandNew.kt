/*
 * Carries a navigation command (a type, an optional id and label, and an autostart flag) through
 * Android Parcels. The secondary constructor reads the fields back in exactly the order
 * writeToParcel writes them, and CREATOR routes unparceling to that constructor.
 */
package com.obvetix.radiolikemee.model

import android.os.Parcel
import android.os.Parcelable

open class CommandNew(
    val type: CommandType,
    val id: String?,
    val label: String?,
    val autoStart: Boolean
) : Parcelable {

    enum class CommandType {
        HOME, PODCAST, PODCAST_SERIE, PODCAST_EPISODE, STREAM, WEB, ALARM, MESSENGER, AUDIO
    }

    /**
     * The type travels as its ordinal, so reordering or inserting CommandType constants changes
     * what existing parcels map back to, and an ordinal out of range throws.
     */
    constructor(source: Parcel) : this(
        CommandType.values()[source.readInt()],
        source.readString(),
        source.readString(),
        source.readBoolean()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type.ordinal)
        dest.writeString(id)
        dest.writeString(label)
        dest.writeBoolean(autoStart)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommandNew> {
            override fun createFromParcel(source: Parcel): CommandNew {
                return CommandNew(source)
            }

            override fun newArray(size: Int): Array<CommandNew?> {
                return arrayOfNulls(size)
            }
        }
    }
}
