/*
 * Moves app update info between a ForceUpdate object and HTTP headers. writeUpdateHeaders copies
 * the Android URLs and versions onto an OkHttp response builder, and fromHeaders reads the same
 * four header names back into an instance.
 */
package com.obvetix.regiocastapi.model

import okhttp3.Headers
import okhttp3.Response

/**
 * The constructor is private, so instances come only from fromHeaders.
 */
class UpdateInfoHeaders private constructor(
    val versionHard: Int?,
    val urlHard: String?,
    val versionSoft: Int?,
    val urlSoft: String?
) {
    companion object {
        /**
         * Adds a header only for each value that is present; a null update adds no headers.
         */
        fun writeUpdateHeaders(update: ForceUpdate?, responseBuilder: Response.Builder) {
            update?.urlHard?.androidUrl?.let {
                responseBuilder.addHeader("X-Update-Info-Url-Hard", it)
            }
            update?.urlSoft?.androidUrl?.let {
                responseBuilder.addHeader("X-Update-Info-Url-Soft", it)
            }
            update?.versionHard?.androidVersion?.let {
                responseBuilder.addHeader("X-Update-Info-Version-Hard", it.toString())
            }
            update?.versionSoft?.androidVersion?.let {
                responseBuilder.addHeader("X-Update-Info-Version-Soft", it.toString())
            }
        }

        /**
         * A missing header gives null, and a version that is not an integer, such as "abc", also
         * gives null through toIntOrNull.
         */
        fun fromHeaders(headers: Headers): UpdateInfoHeaders =
            UpdateInfoHeaders(
                headers["X-Update-Info-Version-Hard"]?.toIntOrNull(),
                headers["X-Update-Info-Url-Hard"],
                headers["X-Update-Info-Version-Soft"]?.toIntOrNull(),
                headers["X-Update-Info-Url-Soft"]
            )
    }
}
