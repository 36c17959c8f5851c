/*
 * The reply of sendKmAgentMessage: a status string, an integer generatedAt and a nullable
 * KmProxyData payload under the response key.
 */
package com.obvetix.regiocastapi.model.kmproxy

import com.google.gson.annotations.SerializedName

data class KmProxyResponse(

    @SerializedName("status")
    var status: String?,

    @SerializedName("generatedAt")
    var generatedAt: Int,

    @SerializedName("response")
    var response: KmProxyData?

)
