/*
 * Retries a request once with a fresh token when the server answers 401. The call aborts with
 * IOException when the refresh fails, or when the server answers 409 while the session is blocked.
 * Both aborts call onRefreshFailed first.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class SessionRefreshInterceptor(
    private val session: Session,
    private val onRefreshFailed: () -> Unit
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        val oldRequest = chain.request()

        if (response.code() == 401) {
            // Invalid token
            response.close()
            // Runs synchronously on the calling network thread; a second 401 from the retried
            // request is returned as it is, without another refresh.
            val success = session.refreshSession()
            if (!success) {
                onRefreshFailed()
                throw IOException()
            }
            val newRequest = oldRequest.newBuilder().apply {
                addAuthHeader(session.getAccessToken())
            }.method(oldRequest.method(), oldRequest.body()).build()

            response = chain.proceed(newRequest)
        } else if (response.code() == 409 && session.isBlocked()) {
            // Blocked request
            response.close()
            onRefreshFailed()
            throw IOException()
        }

        return response
    }

}
