/*
 * The JSON body of KmProxyService.sendKmAgentMessage: groupId, message text and fromUserName, all
 * non-null strings.
 */
package com.obvetix.regiocastapi.model.kmproxy

import com.google.gson.annotations.SerializedName

data class KmProxyBody(

    @SerializedName("groupId")
    val groupId: String,

    @SerializedName("message")
    val message: String,

    @SerializedName("fromUserName")
    val fromUserName: String

)
