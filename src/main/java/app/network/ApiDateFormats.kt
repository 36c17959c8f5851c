/*
 * Holds the API's date pattern and builds a new US-locale formatter for it on every call.
 */
package app.network

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date-time text as the radio API writes and reads it (ISO 8601 with offset).
 */
object ApiDateFormats {
    const val PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX"

    @JvmStatic
    fun dateParser() = SimpleDateFormat(PATTERN, Locale.US)
}
