/*
 * The body posted by WdwService.sendData: meta, device and an untyped observations list, all
 * nullable.
 */
package com.obvetix.regiocastapi.model.wdw

import com.google.gson.annotations.SerializedName

data class WdwModel(

    @SerializedName("meta")
    var meta: Meta?,

    @SerializedName("device")
    var device: Device?,

    @SerializedName("observations")
    var observations: List<Any>?

)
