/*
 * Extension helpers for URL building: one adds a query parameter only when its value isn't null or
 * blank, and one formats a Double with a dot decimal separator.
 */
package com.obvetix.radiolikemee.ads

import android.net.Uri
import java.util.Locale

fun Uri.Builder.appendParam(name: String, value: String?) = apply {
    value.takeUnless { it.isNullOrBlank() }?.let { appendQueryParameter(name, value) }
}

fun Double.formatDouble(fractionDigits: Int) = "%.${fractionDigits}f".format(Locale.US, this)
