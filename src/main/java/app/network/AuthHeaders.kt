/*
 * Adds a bearer Authorization header and a JSON Accept header; a null token leaves the builder
 * unchanged.
 */
package app.network

import okhttp3.Request

fun Request.Builder.addAuthHeader(token: String?): Request.Builder {
    return if (token != null) {
        header("Authorization", "bearer $token").header("Accept", "application/json")
    } else {
        this
    }
}
