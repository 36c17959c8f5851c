/*
 * Requests a WebViewToken by posting WebViewUserData with an X-Api-Key header.
 */
package com.obvetix.regiocastapi.service

import com.obvetix.regiocastapi.model.account.WebViewToken
import com.obvetix.regiocastapi.model.account.WebViewUserData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface WebViewService {

    /**
     * The leading slash resolves /v1 from the host root of the base URL.
     */
    @POST("/v1")
    fun getWebViewSessionToken(
        @Header("X-Api-Key") apiKey: String,
        @Body webViewUserData: WebViewUserData
    ): Call<WebViewToken>

}
