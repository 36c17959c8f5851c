/*
 * The meta part of WdwModel: nullable strings fleetId, tripId, hid and country, each under a JSON
 * key of the same name.
 */
package com.obvetix.regiocastapi.model.wdw

import com.google.gson.annotations.SerializedName

data class Meta(

    @SerializedName("fleetId")
    var fleetId: String?,

    @SerializedName("tripId")
    var tripId: String?,

    @SerializedName("hid")
    var hid: String?,

    @SerializedName("country")
    var country: String?

)
