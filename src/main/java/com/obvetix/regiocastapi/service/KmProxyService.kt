/*
 * Posts a KmProxyBody to an address supplied on each call and parses the reply as KmProxyResponse.
 */
package com.obvetix.regiocastapi.service

import com.obvetix.regiocastapi.model.kmproxy.KmProxyBody
import com.obvetix.regiocastapi.model.kmproxy.KmProxyResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface KmProxyService {

    /**
     * The empty path leaves the whole address to domain, while conversationId and token are sent
     * as headers.
     */
    @POST("")
    fun sendKmAgentMessage(
        @Url domain: String,
        @Header("Conversation-ID") conversationId: String,
        @Header("Norrozo-Key") token: String,
        @Body kmProxyBody: KmProxyBody
    ): Call<KmProxyResponse>

}
