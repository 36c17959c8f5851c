/*
 * Implements the network Session on a ContextPreferenceStore, keeping the access, refresh and web
 * view session tokens under fixed keys in one preference file. When an instance is created with no
 * access token stored, it takes over any token pair that AWSTokenMigrate.removeOldToken returns.
 * Login state depends only on the access token. refreshSession picks its path from the stored
 * refresh token: AuthRepository performs the refresh when one exists, and otherwise the current
 * Facebook access token is adopted.
 */
package com.obvetix.radiolikemee.data

import android.content.Context
import app.lib.api.RadioApi
import app.network.Session
import com.obvetix.radiolikemee.amazon.AWSTokenMigrate
import com.obvetix.radiolikemee.storage.ContextPreferenceStore
import com.facebook.AccessToken
import java.io.IOException

class SessionStore(context: Context) : Session {

    private val appContext = context.applicationContext
    private val prefs: ContextPreferenceStore = ContextPreferenceStore(
        context,
        KEY_PREF,
        RadioApi.gson
    )

    init {
        // The migration runs only while no access token is stored, so it never overwrites an
        // existing session. If removeOldToken returns null, nothing is set.
        if (getAccessToken() == null) {
            AWSTokenMigrate.removeOldToken(context)?.let {
                setAccessToken(it.accessToken)
                setRefreshToken(it.refreshToken)
            }
        }
    }

    override fun getAccessToken(): String? = prefs.get(KEY_TOKEN, String::class.java)

    override fun setRefreshToken(token: String?) {
        prefs.put(KEY_REFRESH_TOKEN, token)
    }

    override fun setCognitoToken(token: String?) {
        prefs.put(KEY_WEB_VIEW_SESSION_TOKEN, token)
    }

    override fun setAccessToken(token: String?) {
        prefs.put(KEY_TOKEN, token)
    }

    /**
     * An empty string counts as logged out, the same as null.
     */
    override fun isLoggedIn() = getAccessToken().isNullOrEmpty().not()

    /**
     * The account API answers a logged-in session's request with 409 when the account is blocked.
     */
    override fun isBlocked() = isLoggedIn()

    override fun clearSession() {
        prefs.clear()
    }

    override fun getCognitoToken(): String? = prefs.get(KEY_WEB_VIEW_SESSION_TOKEN, String::class.java)

    override fun getRefreshToken(): String? = prefs.get(KEY_REFRESH_TOKEN, String::class.java)

    @Throws(IOException::class)
    override fun refreshSession(): Boolean {

        // A logged-out session has nothing to refresh and reports true.
        if (isLoggedIn().not()) return true

        // Sessions without a refresh token come from a Facebook login; take over its current token
        return if (getRefreshToken() != null) {
            AuthRepository.getInstance(appContext).refreshSession()
        } else if (AccessToken.isCurrentAccessTokenActive()) {
            val refreshedToken = AccessToken.getCurrentAccessToken()
            // For example, a session with an access token, no refresh token and an active Facebook
            // login gets that Facebook token's string as its new access token. The method then
            // reports success.
            setAccessToken(refreshedToken?.token)
            true
        } else {
            // No refresh token and no active Facebook token means the session cannot be renewed
            // here.
            false
        }
    }

    companion object {

        private const val KEY_PREF = "app.sunshinelive.de.sunshinelive.session"
        private const val KEY_TOKEN = "token"
        private const val KEY_WEB_VIEW_SESSION_TOKEN = "web_view_session_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
    }
}
