/*
 * Redirects requests tagged with an X-Endpoint-Url-Type header to a URL taken from a remotely
 * fetched config, then adds update information to the response. For each tagged request it fetches
 * the config for radioId through its own Retrofit client and resolves the endpoint through
 * EndpointResolver. It then appends any X-Custom-Path header and the original query, and proceeds
 * with the rewritten request. Requests without the header pass through unchanged.
 */
package app.network

import com.obvetix.regiocastapi.model.ForceUpdate
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
import com.obvetix.regiocastapi.service.ConfigService
import com.google.gson.Gson
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ConfigInterceptor(baseUrl: String, private val radioId : String, private val gson: Gson, cache: Cache) : Interceptor {

    /**
     * This client has its own logging and the shared cache but not this interceptor, so the config
     * call does not pass through intercept again.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(OkHttpClient.Builder()
                    .addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .cache(cache)
                    .build()).build()


    override fun intercept(chain: Interceptor.Chain): Response {

        var req = chain.request()

        val resp: Response
        val endpointType = EndpointResolver.getEndpointType(req.headers())

        if (endpointType != null) {


            val configService = retrofit.create(ConfigService::class.java)
            val configCall = configService.getConfig(radioId)


            // The call blocks on the interceptor's thread and runs once for every tagged request,
            // though the cache may answer it; an IOException from execute propagates out of
            // intercept.
            val configResponse = configCall.execute()


            // The result is null when the body, result or endpoints is missing, and also when the
            // type is unknown.
            val endpointUrl =
                    EndpointResolver.resolve(endpointType, configResponse.body()?.result?.endpoints)


            /*
             * Process url
             */

            val rewrittenUrl: String?  = if (endpointUrl != null) {
                val customPath = req.headers().get("X-Custom-Path")
                val urlWithPath = if( customPath != null )  endpointUrl+customPath else {endpointUrl}
                // For example, endpoint E, custom path "/42" and query "a=1" give "E/42?a=1"; the
                // original request path is dropped.
                urlWithPath + if ( req.url().encodedQuery() == null) "" else "?"+req.url().encodedQuery()
            } else null




            // If no endpoint resolved, the request keeps its original URL but still gets the
            // update headers.
            if (rewrittenUrl != null) {
                req = req.newBuilder().url(rewrittenUrl).build()
            }




            val builder = chain.proceed(req).newBuilder()
            var forceUpdate: ForceUpdate? = null

            // The same config body is read again, so the update headers match the config used for
            // the URL.
            val config = configResponse.body()

            if (config != null) {
                forceUpdate = config.result?.forceUpdate
            }

            // Update headers are written whether or not the URL was rewritten; forceUpdate may be
            // null.
            UpdateInfoHeaders.writeUpdateHeaders(
                    forceUpdate,
                    builder
            )
            resp = builder.build()

        } else {
            resp = chain.proceed(req)
        }



        return resp
    }


}
