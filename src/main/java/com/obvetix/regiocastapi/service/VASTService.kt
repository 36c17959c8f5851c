/*
 * Fetches a VAST document from a full URL and sends GET requests to tracking URLs.
 */
package com.obvetix.regiocastapi.service

import com.obvetix.regiocastapi.model.vast.VastResponse

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface VASTService {

    @GET
    fun getVAST(@Url url: String): Call<VastResponse>

    /**
     * The raw ResponseBody must be closed once it is read.
     */
    @GET
    fun setTracking(@Url url: String): Call<ResponseBody>

}
