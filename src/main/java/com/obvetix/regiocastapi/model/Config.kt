/*
 * Carries app configuration that Gson fills from JSON: ad capping and frequency counts, identifier
 * strings, a sampling rate, adswizz ad settings and an optional general message. It is parcelled
 * field by field in constructor order, and writeToParcel and createFromParcel must stay in
 * lockstep because the parcel holds only values. The nullable Boolean is the one field that needs
 * a hand-made encoding.
 */
package com.obvetix.regiocastapi.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only the adswizz and norrozo fields are nullable. The string fields before them are read
 * back with `!!`.
 */
data class Config(
    @SerializedName("audio_pre_roll_capping")
    val audioPreRollCapping: Int,

    @SerializedName("audio_pre_roll_frequency")
    val audioPreRollFrequency: Int,

    @SerializedName("display_ad_capping")
    val displayAdCapping: Int,

    @SerializedName("display_ad_frequency")
    val displayAdFrequency: Int,

    @SerializedName("gaId")
    private val gaId: String,

    @SerializedName("gaSamplingRate")
    private val gaSamplingRate: Int,

    @SerializedName("iris_app_id")
    private val irisAppId: String,

    @SerializedName("mcFlowKey")
    private val mcFlowKey: String,

    @SerializedName("adswizz_server")
    val adswizzServer: String?,

    @SerializedName("adswizz_installation_id")
    private val adswizzInstallationId: String?,

    @SerializedName("adswizz_display_ads")
    private val adswizzDisplayAds: Boolean?,

    @SerializedName("adswizz_player_id_android")
    val adswizzPlayerIdAndroid: String?,

    @SerializedName("norrozo_general_message")
    val norrozoGeneralMessage: String?
) : Parcelable {

    override fun describeContents() = 0
    /**
     * The write order is four ints, gaId, the gaSamplingRate int, irisAppId, mcFlowKey, and then
     * the nullable fields. writeString accepts null, so the nullable strings need no presence flag
     * of their own.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(audioPreRollCapping)
            writeInt(audioPreRollFrequency)
            writeInt(displayAdCapping)
            writeInt(displayAdFrequency)
            writeString(gaId)
            writeInt(gaSamplingRate)
            writeString(irisAppId)
            writeString(mcFlowKey)
            writeString(adswizzServer)
            writeString(adswizzInstallationId)
            // Presence flag followed by the value for the nullable boolean
            if (adswizzDisplayAds != null) {
                writeInt(1)
                writeInt(if (adswizzDisplayAds) 1 else 0)
            } else {
                // With this encoding, null writes a single 0, true writes 1 then 1, and false
                // writes 1 then 0. The reader therefore has to check the first int before it reads
                // a second one.
                writeInt(0)
            }
            writeString(adswizzPlayerIdAndroid)
            writeString(norrozoGeneralMessage)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Config>
                = object : Parcelable.Creator<Config> {

            // Reads the values back in write order. gaId, irisAppId and mcFlowKey use `!!` and
            // throw if they are null, while the adswizz strings and the message may come back as
            // null. For the Boolean, a flag of 1 followed by 0 gives false, and a flag of 0 gives
            // null after consuming only one int.
            override fun createFromParcel(parcel: Parcel) =
                Config(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<Config?> =
                kotlin.arrayOfNulls(size)
        }
    }
}
