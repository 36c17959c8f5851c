/*
 * Wraps Retrofit services for the account, web-view session and agent-proxy endpoints, and turns
 * each HTTP outcome into an ApiCallback call on the main thread. Requests go through one of two
 * OkHttp clients. client runs SessionRefreshInterceptor, then AuthInterceptor, and has a 10 MiB
 * disk cache. plainClient has only AuthInterceptor and serves the synchronous token refresh. Every
 * enqueued call passes through ResultCallback, which parses error bodies with the shared companion
 * Gson. Login and check-in share state through Session: tokens are stored first, then a web-view
 * session request fetches the cognito token that appendCognitoToken later adds to URLs.
 */
package app.network

import com.obvetix.regiocastapi.model.account.Checkin
import com.obvetix.regiocastapi.model.account.Email
import com.obvetix.regiocastapi.model.account.EmailCode
import com.obvetix.regiocastapi.model.account.EmailPassword
import com.obvetix.regiocastapi.model.account.EmailPasswordCode
import com.obvetix.regiocastapi.model.account.GenericError
import com.obvetix.regiocastapi.model.account.Profile
import com.obvetix.regiocastapi.model.account.Refresh
import com.obvetix.regiocastapi.model.account.Register
import com.obvetix.regiocastapi.model.account.ResponseError
import com.obvetix.regiocastapi.model.account.ResponseOk
import com.obvetix.regiocastapi.model.account.Retrieve
import com.obvetix.regiocastapi.model.account.Schemata
import com.obvetix.regiocastapi.model.account.TasksInfo
import com.obvetix.regiocastapi.model.account.Update
import com.obvetix.regiocastapi.model.account.UpdateRequest
import com.obvetix.regiocastapi.model.account.WebViewToken
import com.obvetix.regiocastapi.model.account.WebViewUserData
import com.obvetix.regiocastapi.model.kmproxy.KmProxyBody
import com.obvetix.regiocastapi.model.kmproxy.KmProxyResponse
import com.obvetix.regiocastapi.service.KmProxyService
import com.obvetix.regiocastapi.service.LoginService
import com.obvetix.regiocastapi.service.WebViewService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import okhttp3.Cache
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

/** Retrofit's own choice on a device: callbacks run on the main thread (the JVM host isn't detected as Android). */
internal val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

class ApiClient(
    cacheDir: File,
    baseUrl: String,
    private val session: Session,
    private val adIdProvider: () -> String?,
    refreshFailed: () -> Unit,
    webViewBaseUrl: String = "https://sessionstore.api.example/"

) {

    /**
     * Disk cache of 10 * 1024 * 1024 = 10,485,760 bytes under cacheDir. It is attached only to
     * client, so plainService responses are never cached.
     */
    private val cache = Cache(cacheDir, 10 * 1024 * 1024)

    /**
     * OkHttp runs application interceptors in the order they were added. SessionRefreshInterceptor
     * therefore sees each request before AuthInterceptor, and its proceed call passes through
     * AuthInterceptor.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(SessionRefreshInterceptor(session, refreshFailed))
        .addInterceptor(AuthInterceptor(session))
        .cache(cache)
        .build()

    /**
     * Lacks SessionRefreshInterceptor, so the refresh request sent by refreshToken is not itself
     * routed through the refresh interceptor.
     */
    private val plainClient = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor(session))
        .build()

    /**
     * Main account service; its calls carry both interceptors and the cache. Its converter uses
     * the shared companion Gson, so request bodies, responses and error parsing all use the same
     * settings.
     */
    private val authService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .callbackExecutor(mainThread)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(LoginService::class.java)
    /**
     * Same LoginService interface and base URL as authService, but on plainClient; only
     * refreshToken uses it.
     */
    private val plainService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(plainClient)
        .callbackExecutor(mainThread)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(LoginService::class.java)

    /**
     * Web-view session service on its own base URL, sharing client's interceptors and cache with
     * authService.
     */
    private val webViewService = Retrofit.Builder()
        .baseUrl(webViewBaseUrl)
        .client(client)
        .callbackExecutor(mainThread)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(WebViewService::class.java)

    /**
     * Adapts a Retrofit Callback to ApiCallback. Every builder here sets mainThread as the
     * callback executor, so onResponse and onFailure run on the main thread.
     */
    private class ResultCallback<T>(private val callback: ApiCallback<T>) : Callback<T> {
        // TypeToken subclass that captures GenericError as a reflective Type for Gson.fromJson.
        private class ErrorBodyType : TypeToken<GenericError>()

        // Called when no usable HTTP response arrived, such as a connection failure or a body
        // conversion error. It is reported as code 404 with the throwable's message, which may be
        // null.
        override fun onFailure(call: Call<T>, t: Throwable) {
            callback.onError(ResponseError(404, t.message))
        }

        // Any 2xx code counts as success, and the body is passed even when null, for example on an
        // empty 204 reply.
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful) {
                callback.onSuccess(body)
            } else {
                // The error body stream can be read only once, so it is turned into a string here
                // and reused by both the parse and the fallback.
                val errorBody = response.errorBody()?.string()
                // Example: a 401 with {"message":"Expired"} yields ResponseError(401, "Expired").
                // A 502 with the plain text Bad Gateway makes Gson throw, and the catch reports
                // ResponseError(502, "Bad Gateway").
                try {
                    callback.onError(
                        ResponseError(
                            response.code(),
                            getGson().fromJson<GenericError>(errorBody, ErrorBodyType().type).message
                        )
                    )
                } catch (e: Exception) {
                    // Fallback for any exception, including a null or non-JSON error body; the raw
                    // text, possibly null, becomes the message.
                    callback.onError(ResponseError(response.code(), errorBody))
                }
            }
        }
    }

    /**
     * Forwards both outcomes unchanged; most public request methods below follow this same
     * forwarding-wrapper pattern.
     */
    fun verifyEmail(emailCode: EmailCode, callback: ApiCallback<ResponseOk>) {
        authService.verifyEmail(emailCode).enqueue(ResultCallback(object : ApiCallback<ResponseOk> {
            override fun onSuccess(data: ResponseOk?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    /**
     * Runs synchronously on the calling thread via execute, so network errors surface as
     * IOException rather than through a callback. Returns false without sending a request when no
     * refresh token is stored. Also returns false when the reply fails, has no body or lacks
     * tokens.id. Only the access token is replaced; the refresh token stays as it was.
     */
    @Throws(IOException::class)
    fun refreshToken(): Boolean {
        return session.getRefreshToken()?.let { refreshToken ->
            val response = plainService.refreshToken(Refresh(refreshToken)).execute()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                session.setAccessToken(body.tokens?.id ?: return false)
                true
            } else {
                false
            }
        } ?: false
    }

    fun fetchTasksInfo(callback: ApiCallback<TasksInfo>) {
        authService.retrieveTasksInfo().enqueue(ResultCallback(object : ApiCallback<TasksInfo> {
            override fun onSuccess(data: TasksInfo?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    /**
     * Clears only the local session; no request is sent to the server.
     */
    fun logout() {
        session.clearSession()
    }

    fun getProfile(callback: ApiCallback<Retrieve>) {
        authService.retrieveProfile().enqueue(ResultCallback(object : ApiCallback<Retrieve> {
            override fun onSuccess(data: Retrieve?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    /**
     * Adds the stored cognito token as a query parameter, choosing & when the URL already contains
     * ? and ? otherwise. Example with token abc: page becomes page?cognitoToken=abc, and page?a=1
     * becomes page?a=1&cognitoToken=abc. With no token the URL is returned unchanged.
     */
    fun appendCognitoToken(url: String): String {
        return StringBuilder(url).apply {
            session.getCognitoToken()?.let {
                append(if (contains("?")) "&cognitoToken=" else "?cognitoToken=")
                append(it)
            }
        }.toString()
    }

    fun resetPassword(email: Email, callback: ApiCallback<ResponseOk>) {
        authService.resetPassword(email).enqueue(ResultCallback(object : ApiCallback<ResponseOk> {
            override fun onSuccess(data: ResponseOk?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    fun deleteProfile(callback: ApiCallback<ResponseOk>) {
        authService.deleteProfile().enqueue(ResultCallback(object : ApiCallback<ResponseOk> {
            override fun onSuccess(data: ResponseOk?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    fun updateEmail(email: Email, callback: ApiCallback<ResponseOk>) {
        authService.updateEmail(email).enqueue(ResultCallback(object : ApiCallback<ResponseOk> {
            override fun onSuccess(data: ResponseOk?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    /**
     * Stores the Facebook token as the access token before check-in is queued. The token stays
     * stored even if check-in fails.
     */
    fun loginWithFacebook(facebookToken: String, callback: ApiCallback<Checkin>) {
        session.setAccessToken(facebookToken)
        checkIn(callback)
    }

    fun getSchemata(callback: ApiCallback<List<Schemata>>) {
        authService.getSchemata().enqueue(ResultCallback(object : ApiCallback<List<Schemata>> {
            override fun onSuccess(data: List<Schemata>?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    /**
     * On success, starts the web-view session from the returned profile before calling the
     * caller's onSuccess; check-in itself stores no tokens.
     */
    fun checkIn(callback: ApiCallback<Checkin>) {
        authService.checkIn().enqueue(ResultCallback(object : ApiCallback<Checkin> {
            override fun onSuccess(data: Checkin?) {
                startWebViewSession(data?.profile)
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    fun isLoggedIn(): Boolean {
        return session.isLoggedIn()
    }

    /**
     * The caller's onSuccess fires right after the web-view request is queued, so it does not wait
     * for the cognito token.
     */
    fun login(emailPassword: EmailPassword, callback: ApiCallback<Checkin>) {
        authService.login(emailPassword).enqueue(ResultCallback(object : ApiCallback<Checkin> {
            override fun onSuccess(data: Checkin?) {
                // Tokens are saved before startWebViewSession because requestWebViewSession copies
                // the current access token into its request. If data or tokens is null, nothing is
                // stored and earlier tokens remain.
                data?.tokens?.let {
                    session.setAccessToken(it.id ?: "")
                    session.setRefreshToken(it.refresh ?: "")
                }
                startWebViewSession(data?.profile)
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    fun refreshPassword(
        emailPasswordCode: EmailPasswordCode, callback: ApiCallback<ResponseOk>
    ) {
        authService.refreshPassword(emailPasswordCode)
            .enqueue(ResultCallback(object : ApiCallback<ResponseOk> {
            override fun onSuccess(data: ResponseOk?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    fun updateProfile(updateRequest: UpdateRequest, callback: ApiCallback<Update>) {
        authService.updateProfile(updateRequest)
            .enqueue(ResultCallback(object : ApiCallback<Update> {
            override fun onSuccess(data: Update?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    fun confirmRegistration(emailCode: EmailCode, callback: ApiCallback<ResponseOk>) {
        authService.confirmRegistration(emailCode)
            .enqueue(ResultCallback(object : ApiCallback<ResponseOk> {
            override fun onSuccess(data: ResponseOk?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    /**
     * Passes the caller's callback straight to ResultCallback instead of a forwarding wrapper; the
     * caller receives the same outcomes either way.
     */
    fun register(register: Register, callback: ApiCallback<ResponseOk>) {
        authService.registerFull(register).enqueue(ResultCallback(callback))
    }

    fun resendRegistrationCode(email: Email, callback: ApiCallback<ResponseOk>) {
        authService.resendRegistrationCode(email)
            .enqueue(ResultCallback(object : ApiCallback<ResponseOk> {
            override fun onSuccess(data: ResponseOk?) {
                callback.onSuccess(data)
            }

            override fun onError(error: ResponseError) {
                callback.onError(error)
            }
        }))
    }

    /**
     * A null profile starts no web-view session, leaving any earlier cognito token in place. The
     * ad ID is read from adIdProvider at this moment and may be null.
     */
    private fun startWebViewSession(profile: Profile?) {
        if (profile == null) {
            return
        }
        requestWebViewSession(
            WebViewUserData(
                adId = adIdProvider.invoke(),
                fname = profile.firstName,
                lname = profile.lastName,
                gender = profile.gender,
                bday = profile.birthday,
                street = profile.address,
                zip = profile.zip,
                city = profile.city,
                email = profile.email
            )
        )
    }

    private fun requestWebViewSession(userData: WebViewUserData) {
        // Mutates the passed userData, so the request carries whichever access token the session
        // holds when this runs.
        userData.token = session.getAccessToken()
        webViewService.getWebViewSessionToken("", userData)
            .enqueue(ResultCallback(object : ApiCallback<WebViewToken> {
            // A reply without a sessionId leaves the stored cognito token unchanged.
            override fun onSuccess(data: WebViewToken?) {
                data?.sessionId?.let(session::setCognitoToken)
            }

            // Outcomes are not reported to the login or check-in caller; errors go only to the
            // default handler.
            override fun onError(error: ResponseError) {
                ApiCallback.CallbackDefaults.defaultOnError(this, error)
            }
        }))
    }

    /**
     * Builds a new Retrofit instance on each call for the given host. It reuses client, so this
     * request also gets both interceptors and the cache.
     */
    fun sendKmAgentMessage(
        baseUrl: String,
        body: KmProxyBody,
        callback: ApiCallback<KmProxyResponse>
    ) {
        // Retrofit requires the base URL to end with "/"
        val onlyBaseUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        // domain receives baseUrl as given, while Retrofit gets the slash-terminated onlyBaseUrl,
        // for example h/api becomes h/api/. The token is the MD5 hex of groupId's string form.
        Retrofit.Builder()
            .baseUrl(onlyBaseUrl)
            .client(client)
            .callbackExecutor(mainThread)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(KmProxyService::class.java)
            .sendKmAgentMessage(
                domain = baseUrl,
                conversationId = body.groupId,
                token = "${body.groupId}".md5(),
                kmProxyBody = body
            ).enqueue(ResultCallback(object : ApiCallback<KmProxyResponse> {
                override fun onSuccess(data: KmProxyResponse?) {
                    callback.onSuccess(data)
                }

                override fun onError(error: ResponseError) {
                    callback.onError(error)
                }
            }))
    }

    companion object {
        /**
         * One Gson instance shared by every converter factory and by ResultCallback's error
         * parsing.
         */
        private val gson = GsonBuilder().setDateFormat("").create()

        /**
         * Exposes the shared instance; ResultCallback calls it to parse error bodies.
         */
        fun getGson(): Gson = gson
    }
}
