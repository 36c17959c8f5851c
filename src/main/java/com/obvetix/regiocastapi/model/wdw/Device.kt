package com.obvetix.regiocastapi.model.wdw

import com.google.gson.annotations.SerializedName

/**
 * osVersion goes out as a JSON number, while model and sdk are strings.
 */
data class Device(

    @SerializedName("model")
    var model: String?,

    @SerializedName("sdk")
    var sdk: String?,

    @SerializedName("osVersion")
    var osVersion: Int

)
