/*
 * Moves a user off the legacy Cognito shared-preference caches. removeOldToken reads the id token,
 * refresh token and user id from the main cache, then reads the device key from a per-user device
 * cache. It deletes both caches and returns the id token with a refresh string that packs the
 * legacy refresh token and the device key. If any piece is missing, it falls back to the current
 * Facebook access token, or returns null.
 */
package com.obvetix.radiolikemee.amazon

import android.content.Context
import android.os.Build
import app.sunshinelive.de.sunshinelive.R
import com.facebook.AccessToken

object AWSTokenMigrate {

    const val TAG = "AWSTokenMigrate"

    private const val ACCESS_TOKEN_KEY = ".idToken"
    private const val REFRESH_TOKEN_KEY = ".refreshToken"
    private const val USER_ID_KEY = ".LastAuthUser"

    private const val AWS_COGNITO_CACHE = "CognitoIdentityProviderCache"
    private const val AWS_COGNITO_DEVICE_CACHE = "CognitoIdentityProviderDeviceCache"

    private const val DEVICE_KEY = "DeviceKey"

    /**
     * Returns a token only when the Facebook token is active and non-null, and never sets a
     * refresh token.
     */
    private fun checkForFacebookToken(): AWSToken? {
        val accessToken = AccessToken.getCurrentAccessToken()?.token

        return if (AccessToken.isCurrentAccessTokenActive() && accessToken != null){
            AWSToken(accessToken,null)
        } else {
            null
        }
    }

    fun removeOldToken(context: Context): AWSToken? {
        val sharedPreferences = context.getSharedPreferences(AWS_COGNITO_CACHE, Context.MODE_PRIVATE)
        val data = sharedPreferences.all
        if (data.isEmpty()) {
            return checkForFacebookToken()
        }
        var idToken: String? = null
        var refreshToken: String? = null
        var userId: String? = null
        // Keys match by substring, so prefixed keys count; values that are not Strings become null
        // and lead to the fallback.
        for ((key, value) in data) {
            if (key.contains(ACCESS_TOKEN_KEY)) {
                idToken = value as? String
            } else if (key.contains(REFRESH_TOKEN_KEY)) {
                refreshToken = value as? String
            } else if (key.contains(USER_ID_KEY)) {
                userId = value as? String
            }
        }

        if (idToken.isNullOrBlank() || refreshToken.isNullOrBlank() || userId.isNullOrBlank()) {
            return checkForFacebookToken()
        }

        // deleteSharedPreferences needs API 24, so on older devices the cache is cleared instead
        // and its file remains.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(AWS_COGNITO_CACHE)
        } else {
            sharedPreferences.edit().clear().apply()
        }

        // Name pattern: CognitoIdentityProviderDeviceCache.<user pool id>.<userId>.
        val deviceCacheFile = AWS_COGNITO_DEVICE_CACHE + '.' + context.resources.getString(
            R.string.user_pool_id
        ) + '.' + userId
        val newSharedPreferences = context.getSharedPreferences(deviceCacheFile, Context.MODE_PRIVATE)

        val deviceId = newSharedPreferences.getString(DEVICE_KEY, null)
        // The main cache is already deleted at this point, so a missing device key still loses the
        // legacy data and falls back to Facebook.
        if (deviceId.isNullOrBlank()) {
            return checkForFacebookToken()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(deviceCacheFile)
        } else {
            newSharedPreferences.edit().clear().apply()
        }
        // Packs both values as legacy///<refreshToken>///dk:<deviceId>.
        val tokenToReturn = "legacy///" + refreshToken + "///dk:"+deviceId
        return AWSToken(idToken, tokenToReturn)
    }

}
