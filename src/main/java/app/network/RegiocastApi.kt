/*
 * Holds one Gson whose Date fields are read and written with ApiDateFormats.PATTERN.
 */
package app.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The Gson that the app's stores and the radio API share.
 */
object RegiocastApi {
    @JvmStatic
    val gson: Gson = GsonBuilder().setDateFormat(ApiDateFormats.PATTERN).create()
}
