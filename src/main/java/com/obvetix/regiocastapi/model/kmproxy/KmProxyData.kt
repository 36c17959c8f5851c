/*
 * The payload inside KmProxyResponse: a nullable messageKey and an integer createdAt.
 */
package com.obvetix.regiocastapi.model.kmproxy

import com.google.gson.annotations.SerializedName

data class KmProxyData(

    @SerializedName("messageKey")
    var messageKey: String?,

    @SerializedName("createdAt")
    var createdAt: Int

)
