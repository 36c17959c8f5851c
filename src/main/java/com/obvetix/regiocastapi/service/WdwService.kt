/*
 * Posts a serialized WdwModel to an endpoint given by the caller, with the key sent in the
 * x-wdw-key header.
 */
package com.obvetix.regiocastapi.service

import com.obvetix.regiocastapi.model.wdw.WdwModel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface WdwService {

    /**
     * The reply is left unparsed as a raw ResponseBody.
     */
    @POST
    fun sendData(
        @Url endpoint: String,
        @Header("x-wdw-key") key: String,
        @Body model: WdwModel
    ): Call<ResponseBody>

}
