/*
 * Abstracts storage of the access, refresh and cognito tokens, plus login, block and refresh
 * state. ApiClient reads and writes it during login, check-in and token refresh.
 */
package app.network

import java.io.IOException

interface Session {

    fun setAccessToken(accessToken: String?)

    fun getAccessToken(): String?

    fun isLoggedIn(): Boolean

    @Throws(IOException::class)
    fun refreshSession(): Boolean

    fun clearSession()

    fun isBlocked(): Boolean

    fun setRefreshToken(refreshToken: String?)

    fun getRefreshToken(): String?

    fun setCognitoToken(sessionId: String?)

    fun getCognitoToken(): String?

    object SessionDefaults {

        // True when logged in but no refresh token is stored; in that case ApiClient.refreshToken
        // returns false without sending a request.
        fun needsReauth(session: Session): Boolean {
            return session.isLoggedIn() && session.getRefreshToken() == null
        }

    }
}
