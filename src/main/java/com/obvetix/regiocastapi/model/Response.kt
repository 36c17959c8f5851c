/*
 * Wraps two optional nested objects, endpoints and forceUpdate, read from JSON by Gson and
 * passable through a Parcel. Each object is written behind an int presence flag, and
 * createFromParcel reads the flags back in the same order to decide which nested creator to call.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Response(
        @SerializedName("endpoints") val endpoints: Endpoints?,
        @SerializedName("force_update") val forceUpdate: ForceUpdate?
) : Parcelable {

    /**
     * For example, a null endpoints and a present forceUpdate writes 0, then 1, then the
     * forceUpdate data.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (endpoints != null) {
            dest.writeInt(1)
            endpoints.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (forceUpdate != null) {
            dest.writeInt(1)
            forceUpdate.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Response> = object : Parcelable.Creator<Response> {
            override fun createFromParcel(parcel: Parcel): Response {
                return Response(
                        endpoints = if (parcel.readInt() != 0) {
                            Endpoints.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        },
                        forceUpdate = if (parcel.readInt() != 0) {
                            ForceUpdate.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        }
                )
            }

            override fun newArray(size: Int): Array<Response?> {
                return arrayOfNulls(size)
            }
        }

    }
}
