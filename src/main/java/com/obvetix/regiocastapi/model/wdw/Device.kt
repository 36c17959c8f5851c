package com.obvetix.regiocastapi.model.wdw

import com.google.gson.annotations.SerializedName

/**
 * osVersion is the release name as the WDW SDK sends it (such as "8.1.0"), a string like model and sdk.
 */
data class Device(

    @SerializedName("model")
    var model: String?,

    @SerializedName("sdk")
    var sdk: String?,

    @SerializedName("osVersion")
    var osVersion: String?

)
