/*
 * OkHttp interceptor that rebuilds each outgoing request with the access-token headers while the
 * session reports a logged-in user, then passes the request on down the chain.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor(private val session: Session) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        if (session.isLoggedIn()) {
            val builder: Request.Builder = request.newBuilder()
            builder.addAuthHeader(session.getAccessToken())
            request = builder.method(request.method(), request.body()).build()
        }
        return chain.proceed(request)
    }
}
