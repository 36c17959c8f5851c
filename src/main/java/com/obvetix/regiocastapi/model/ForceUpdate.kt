/*
 * ForceUpdate bundles soft and hard update versions and URLs, all optional, and parcels them in
 * the fixed order versionSoft, versionHard, urlSoft, urlHard. An int marker comes before each
 * value, 1 when it is present and 0 when it is null. After a 1, the nested type writes its own
 * data.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ForceUpdate(
    @SerializedName("version_soft")
    val versionSoft: ForceUpdateVersion?,
    @SerializedName("version_hard")
    val versionHard: ForceUpdateVersion?,
    @SerializedName("url_soft")
    val urlSoft: ForceUpdateUrl?,
    @SerializedName("url_hard")
    val urlHard: ForceUpdateUrl?
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Example: with only urlHard set, the Parcel receives 0, 0, 0, 1 and then urlHard's single
     * string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (versionSoft != null) {
            dest.writeInt(1)
            versionSoft.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (versionHard != null) {
            dest.writeInt(1)
            versionHard.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (urlSoft != null) {
            dest.writeInt(1)
            urlSoft.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (urlHard != null) {
            dest.writeInt(1)
            urlHard.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ForceUpdate> {
            override fun createFromParcel(source: Parcel) = ForceUpdate(source)
            override fun newArray(size: Int) = arrayOfNulls<ForceUpdate>(size)
        }
    }

    /**
     * Each if reads a marker and only then calls the matching CREATOR, so the reads interleave
     * with the markers exactly as they were written. Swapping two arguments would hand version
     * data to the URL reader.
     */
    private constructor(source: Parcel) : this(if (source.readInt() != 0) ForceUpdateVersion.CREATOR.createFromParcel(source) else null,
            if (source.readInt() != 0) ForceUpdateVersion.CREATOR.createFromParcel(source) else null,
            if (source.readInt() != 0) ForceUpdateUrl.CREATOR.createFromParcel(source) else null,
            if (source.readInt() != 0) ForceUpdateUrl.CREATOR.createFromParcel(source) else null)
}
